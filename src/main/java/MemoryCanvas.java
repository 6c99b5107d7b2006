/*
 * Runs a four-light sequence-memory game on a background thread. The constructor loads the light
 * images and sounds, then starts run. run waits until status becomes 1, then each round adds a
 * random light to the chain, plays the whole chain and checks each key press against it.
 * keyPressed either starts a game or sets button, which run polls. paint draws each light using
 * its light_on offset, along with the scores.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MemoryCanvas extends Canvas implements Runnable
{
	/**
	 * Indices 0-3 hold the unlit images and 4-7 the lit images, in the same colour order.
	 */
	Image light_image[] = new Image[8];
	/**
	 * Offset into light_image, either 0 (off) or 4 (on). For example, lit light 2 draws image
	 * 2+4=6.
	 */
	int light_on[] = new int[4];

	int width,height;
	int center_width,center_height;

	/**
	 * Indices 0-3 hold one sound per light, and index 4 plays when the player makes a mistake.
	 */
	Player my_player[] = new Player[5];

	volatile Thread my_thread;
	volatile int status; // 0 = no game being played, 1 = game in progress
	int score;
	int high_score;
	/**
	 * keyPressed sets this to 0-3. run resets it to -1 before waiting for each press.
	 */
	volatile int button;

	public MemoryCanvas()
	{
		try
		{
			light_image[0] = Image.createImage("/red_off.png");
			light_image[1] = Image.createImage("/yellow_off.png");
			light_image[2] = Image.createImage("/blue_off.png");
			light_image[3] = Image.createImage("/green_off.png");
			light_image[4] = Image.createImage("/red_on.png");
			light_image[5] = Image.createImage("/yellow_on.png");
			light_image[6] = Image.createImage("/blue_on.png");
			light_image[7] = Image.createImage("/green_on.png");

			light_on[0] = 0;
			light_on[1] = 0;
			light_on[2] = 0;
			light_on[3] = 0;
		}
		catch(Exception e)
		{
			System.out.println("Error: loading images: " + e.toString());
		}

		width = this.getWidth();
		height = this.getHeight();

		center_width = width / 2;
		center_height = height / 2;

		try
		{
			InputStream i;

			i = getClass().getResourceAsStream("/simso1.wav");
			my_player[0] = Manager.createPlayer(i, "audio/x-wav");
			i = getClass().getResourceAsStream("/simso2.wav");
			my_player[1] = Manager.createPlayer(i, "audio/x-wav");
			i = getClass().getResourceAsStream("/simso3.wav");
			my_player[2] = Manager.createPlayer(i, "audio/x-wav");
			i = getClass().getResourceAsStream("/simso4.wav");
			my_player[3] = Manager.createPlayer(i, "audio/x-wav");
			i = getClass().getResourceAsStream("/simso5.wav");
			my_player[4] = Manager.createPlayer(i, "audio/x-wav");
		}
		catch(Exception e)
		{
			System.out.println("Error: loading sound: " + e.toString());
		}

		status = 0;
		high_score = 0;
		score = 0;

		my_thread = new Thread(this);
		my_thread.start();
	}

	public void run()
	{
		// Each link is a light index from 0 to 3.
		char chain[] = new char[512];
		Random my_rand = new Random();
		my_rand.setSeed(System.currentTimeMillis());

		while(my_thread!=null)
		{
			try
			{
				Thread.sleep(500);
			}
			catch(Exception e)
			{
				System.out.println(e.toString());
			}

			// Resetting the length here means each new game starts with a single link.
			int links = 0;

			while(status==1)
			{
				// Make a new link in the chain
				chain[links++] = (char)Math.abs(my_rand.nextInt() % 4);

				// Pause a bit before playing the chain
				try
				{
					Thread.sleep(500);
				}
				catch(Exception e)
				{
					System.out.println(e.toString());
				}

				// Play the chain
				for(int n = 0; n < links; n++)
				{
					try
					{
						// Lights the link and starts its sound, then turns the light off again
						// after 100 ms.
						light_on[chain[n]] = 4;
						my_player[chain[n]].start();
						repaint();
						Thread.sleep(100);
						light_on[chain[n]] = 0;
						repaint();
						Thread.sleep(100);
					}
					catch(Exception e)
					{
						System.out.println(e.toString());
					}
				}

				// See if the user can repeat the chain
				for(int n = 0; n < links; n++)
				{
					// Wait until a key sets the button
					button = -1;
					while(button==-1 && my_thread!=null);

					// Chain values 0-3 compare directly with button values 0-3.
					if(button==chain[n])
					{
						try
						{
							light_on[button] = 4;
							my_player[button].start();
							repaint();
							Thread.sleep(200);
							light_on[button] = 0;
							repaint();
							my_player[button].stop();
							Thread.sleep(100);
						}
						catch(Exception e)
						{
							System.out.println("Error: user: " + e.toString());
						}
					}
					else
					{
						try
						{
							// Wrong key: plays the mistake sound and blinks the expected light
							// eight times.
							my_player[4].start();
							for(int x = 0;
								x < 8;
								x++)
							{
								light_on[chain[n]] = 4;
								repaint();
								Thread.sleep(100);
								light_on[chain[n]] = 0;
								repaint();
								Thread.sleep(100);
							}
						}
						catch(Exception e)
						{
							System.out.println("Error: mistake: " + e.toString());
						}

						// The inner while loop exits and paint shows the start prompt again.
						status = 0;
						repaint();

						break;
					}
				}

				// status is still 1 here only if every press matched, so each fully repeated chain
				// scores one point.
				if(status==1)
				{
					score++;
					if(score>high_score) { high_score = score; }
				}
			}
		}
	}

	public void keyPressed(int keyCode)
	{
		System.out.println(keyCode);

		// While no game is running, any key starts a new game with the score at zero, and the key
		// is not used as input.
		if(status==0)
		{
			score = 0;
			status = 1;
			repaint();
			return;
		}

		// Keys 1, 3, 7 and 9 select the top-left, top-right, bottom-left and bottom-right lights.
		// Any other key leaves button unchanged.
		if(keyCode==Canvas.KEY_NUM1)
		{
			button = 0;
		}
		else
		if(keyCode==Canvas.KEY_NUM3)
		{
			button = 1;
		}
		else
		if(keyCode==Canvas.KEY_NUM7)
		{
			button = 2;
		}
		else
		if(keyCode==Canvas.KEY_NUM9)
		{
			button = 3;
		}
	}

	public void paint(Graphics g)
	{
		g.setColor(0x00,0x00,0x00);
		g.fillRect(0,0,width,height);

		// Lights sit in a two-by-two grid of 42-pixel cells around the screen centre, each drawn
		// with the top-left anchor.
		g.drawImage(light_image[0+light_on[0]], center_width-42, center_height-42, 0);
		g.drawImage(light_image[1+light_on[1]], center_width, center_height-42, 0);
		g.drawImage(light_image[2+light_on[2]], center_width-42, center_height, 0);
		g.drawImage(light_image[3+light_on[3]], center_width, center_height, 0);

		if(status==0)
		{
			String play = "Press A Key To Start";
			int play_width = Font.getDefaultFont().stringWidth(play);
			g.setColor(0xff,0xff,0x00);
			g.drawString(play,center_width-play_width/2,center_height+45,0);
		}
		else
		{
			g.setColor(0xff,0xff,0x00);
			g.drawString("Score: " + score, 2, 4, 0);

			String credits = "http://www.memory-game.example/";
			int credits_width = Font.getDefaultFont().stringWidth(credits);
			g.setColor(0x00,0xff,0xff);
			g.drawString(credits,center_width-credits_width/2,center_height+47,0);
		}

		String high = "High: " + high_score;
		// Only the label's width is subtracted, plus 25 pixels, which leaves room for the digits
		// to its right.
		int high_width = Font.getDefaultFont().stringWidth("High: ");
		g.setColor(0xff,0xff,0x00);
		g.drawString(high,width-high_width-25,4,0);
	}

}
