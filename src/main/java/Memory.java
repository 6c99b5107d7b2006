/*
 * Starts the memory game. The canvas is created only on the first start and reused after that, and
 * destroying the app clears the canvas thread field.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Memory extends MIDlet 
{
	MemoryCanvas myMemoryCanvas;

	public void destroyApp(boolean unconditional)
	{
		// Setting the field to null makes the canvas run loop's condition false, so the game
		// thread ends.
		myMemoryCanvas.my_thread = null;
	}

	public void pauseApp()
	{
	}

	public void startApp()
	{
		if(myMemoryCanvas==null) { myMemoryCanvas = new MemoryCanvas(); }
		Display.getDisplay(this).setCurrent(myMemoryCanvas);
	}

	public void commandAction(Command c, Displayable s)
	{
		System.out.println("Command: " + c.getLabel());
	}
}
