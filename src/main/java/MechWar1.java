import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Each startApp call builds a new canvas, which starts another game thread.
 */
public class MechWar1 extends MIDlet {

	public void startApp() {
		Display d = Display.getDisplay(this);
		Display.getDisplay(this).setCurrent(new GameCanvas(d));
	}

	public void pauseApp() {}

	public void releaseResources() {}

	public void destroyApp(boolean unconditional) {}
}
