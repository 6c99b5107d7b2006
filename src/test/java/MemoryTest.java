/*
 * Drives the Memory game in a headless emulator, reading and pressing keys on its canvas through
 * that canvas's fields. The phone starts once for all tests, so game state carries over between
 * them, and endGame ends any game a test leaves running. watchChain records the sequence of
 * lights, repeat plays it back, and mistake presses a wrong key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class MemoryTest
{
	/**
	 * Index n here matches light n, so a chain entry can be used directly as an index into this
	 * array.
	 */
	static final int KEYS[] = { Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9 };

	static Memory memory;
	static MemoryCanvas canvas;

	@BeforeClass
	public static void startPhone()
	{
		Headless.main(new String[] { "--usesystemclassloader", "Memory" });
		memory = (Memory) MIDletBridge.getCurrentMIDlet();
		canvas = memory.myMemoryCanvas;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// After ten seconds the assertion fails the test instead of letting it loop forever.
		long end = System.currentTimeMillis() + 10000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	// The lights the game plays, in order, until it waits for the player's key
	static List<Integer> watchChain() throws InterruptedException
	{
		List<Integer> chain = new ArrayList<Integer>();
		// A one-element array lets the lambda keep the light index seen on the previous poll.
		int lit[] = { -1 };
		waitFor(() ->
		{
			int now = -1;
			for(int n = 0; n < 4; n++)
			{
				// If several lights read 4, the highest index wins.
				if(canvas.light_on[n]==4) { now = n; }
			}
			// A light is added only when it differs from the last poll, so one long flash counts
			// once, while a dark gap between two flashes of the same light counts twice.
			if(now!=-1 && now!=lit[0]) { chain.add(now); }
			lit[0] = now;
			return canvas.button==-1;
		});
		return chain;
	}

	static void repeat(List<Integer> chain) throws InterruptedException
	{
		int score = canvas.score;
		for(int link : chain)
		{
			waitFor(() -> canvas.button==-1);
			canvas.keyPressed(KEYS[link]);
		}
		// With a score of 3 going in, this waits for exactly 4.
		waitFor(() -> canvas.score==score+1);
	}

	static void startGame()
	{
		canvas.keyPressed(Canvas.KEY_NUM5);
		assertEquals(1, canvas.status);
		assertEquals(0, canvas.score);
	}

	static void mistake(List<Integer> chain) throws InterruptedException
	{
		// Adding 1 mod 4 always picks another light, e.g. light 3 gives KEYS[0].
		canvas.keyPressed(KEYS[(chain.get(0) + 1) % 4]);
		waitFor(() -> canvas.status==0);
	}

	@After
	public void endGame() throws InterruptedException
	{
		// Watching the chain first makes the wrong key land only once the game waits for input.
		if(canvas.status==1)
		{
			mistake(watchChain());
		}
	}

	@Test
	public void startShowsTheCanvasWithNoGame()
	{
		assertSame(canvas, Display.getDisplay(memory).getCurrent());
		assertEquals(0, canvas.status);
		for(int n = 0; n < 8; n++)
		{
			assertEquals(42, canvas.light_image[n].getWidth());
		}
		for(int n = 0; n < 5; n++)
		{
			assertNotNull(canvas.my_player[n]);
		}
	}

	@Test
	public void repeatingTheChainScores() throws InterruptedException
	{
		int high = canvas.high_score;
		startGame();
		List<Integer> chain = watchChain();
		assertEquals(1, chain.size());
		repeat(chain);
		assertEquals(Math.max(high, 1), canvas.high_score);
		chain = watchChain();
		assertEquals(2, chain.size());
		repeat(chain);
		assertEquals(2, canvas.score);
		assertEquals(Math.max(high, 2), canvas.high_score);
	}

	@Test
	public void eachKeyIsItsLight() throws InterruptedException
	{
		for(int n = 0; n < 4; n++)
		{
			startGame();
			int link = watchChain().get(0);
			canvas.keyPressed(Canvas.KEY_NUM5);
			assertEquals(-1, canvas.button);
			canvas.keyPressed(KEYS[n]);
			assertEquals(n, canvas.button);
			// A right key keeps status 1 and scores 1, while a wrong one drops status to 0.
			waitFor(() -> canvas.status==0 || canvas.score==1);
			assertEquals(n==link ? 1 : 0, canvas.status);
			endGame();
		}
	}

	@Test
	public void aWrongKeyEndsTheGame() throws InterruptedException
	{
		startGame();
		repeat(watchChain());
		int high = canvas.high_score;
		mistake(watchChain());
		assertEquals(1, canvas.score);
		assertEquals(high, canvas.high_score);
		startGame();
	}
}
