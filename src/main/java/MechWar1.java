/*
 * Entry point: startApp gets the Display and shows a new GameCanvas; the remaining methods do
 * nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MechWar1 extends MIDlet {

	public void startApp() {
		Display display = Display.getDisplay(this);
		display.setCurrent(new GameCanvas(display));
	}

	public void pauseApp() {}

	public void releaseResources() {}

	public void destroyApp(boolean unconditional) {}
}
