import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Memory extends MIDlet 
{
	MemoryCanvas myMemoryCanvas;

	public void destroyApp(boolean unconditional)
	{
	}

	public void pauseApp()
	{
	}

	public void startApp()
	{
		myMemoryCanvas = new MemoryCanvas();
		Display.getDisplay(this).setCurrent(myMemoryCanvas);
	}

	public void commandAction(Command c, Displayable s)
	{
		System.out.println("Command: " + c.getLabel());
	}
}
