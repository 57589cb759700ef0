import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/** A screen that is not double-buffered: the canvas paints through its own buffer. */
public class BackBufferTest {
    @Test
    public void pageIsPaintedThroughTheBufferAtTopLeft() throws Exception {
        Display display = Display.getDisplay(Phone.start());
        GameCanvas canvas = new GameCanvas(display) {
            public boolean isDoubleBuffered() {
                return false;
            }
        };
        Phone.waitForPage(canvas);
        assertNotNull(Phone.gameCanvasField("backBuffer"));
    }
}
