import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The tests' phone: MicroEmulator started headless, as it starts a MIDlet, and what a canvas
 * shows on its screen.
 */
class Phone {
    static final int GREEN = 0x00ff00;
    static final int BLACK = 0x000000;

    interface Check {
        boolean done() throws Exception;
    }

    /** Polls until the check holds, failing after ten seconds. */
    static void waitFor(String what, Check check) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Starts the emulator with the MIDlet's class name, or with none for its launcher, and gives
     * the running MIDlet. Call it before any lcdui class is touched: fonts need its device.
     */
    static MIDlet start(String... midlet) {
        List<String> args = new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system"));
        args.addAll(Arrays.asList(midlet));
        Headless.main(args.toArray(new String[0]));
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts MechWar1 and gives its GameCanvas once the story has loaded. */
    static GameCanvas startGame() throws Exception {
        final Display display = Display.getDisplay(start("MechWar1"));
        waitFor("the MIDlet's screen", () -> display.getCurrent() != null);
        GameCanvas canvas = (GameCanvas) display.getCurrent();
        waitForPage(canvas);
        return canvas;
    }

    /** Waits until the canvas shows a page, whose green title bar starts at the top-left. */
    static void waitForPage(GameCanvas canvas) throws Exception {
        waitFor("a page at the top-left", () -> pixel(screen(canvas), 1, 1) == GREEN);
    }

    /** What the canvas paints, on an image of its size. */
    static Image screen(GameCanvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** One of GameCanvas's private static fields. */
    static Object gameCanvasField(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
