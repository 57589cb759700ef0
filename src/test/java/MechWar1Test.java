/*
 * Drives MechWar1 through key presses on its GameCanvas, with the emulator started once and every
 * test sharing its canvas and static story. The show and choose helpers put a page on screen with
 * its first option selected, then move down to an option and choose it. The bars helper finds
 * where green runs begin in column 1. The tests use it to locate the title bar and the inverted
 * selection on a painted screen. The tests also walk the story's links from page 0 and check that
 * the cash value is kept in a record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs on MechWar1 as the phone starts it, keys pressed on its GameCanvas. */
public class MechWar1Test {
    /**
     * Key codes passed straight to keyPressed; the numeric keys 2, 8 and 5 are checked below to
     * act like UP, DOWN and SELECT.
     */
    private static final int UP = -1, DOWN = -2, SELECT = -5;

    /**
     * Static and shared by every test, so a test sets the page it needs through show rather than
     * relying on where an earlier test left the story.
     */
    private static GameCanvas canvas;
    private static StoryBook story;
    /**
     * Captured in startGame before any test changes the page, so the start-up test sees the state
     * the phone launched in.
     */
    private static int firstPage;
    private static Image firstScreen;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Phone.startGame();
        story = (StoryBook) Phone.gameCanvasField("story");
        firstPage = story.getCurrentIndex();
        firstScreen = Phone.screen(canvas);
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            canvas.keyPressed(key);
        }
    }

    /** Shows the page with its first option selected and its text at the top. */
    private static MessageDialog show(int page) {
        story.setCurrentIndex(page);
        press(UP, 50);
        return story.getPage(page);
    }

    /** Selects the option on the page and chooses it with the key: the page shown then, or -1 when the page has no such option. */
    private static int choose(int page, int option, int key) {
        MessageDialog dialog = show(page);
        // The 50-press cap ends the loop even when the selection stops moving. On a page with
        // options 0 to 3, asking for option 4 leaves it at 3, so the check below returns -1.
        for (int i = 0; i < 50 && dialog.getSelectedOption() < option; i++) {
            canvas.keyPressed(DOWN);
        }
        if (dialog.getSelectedOption() != option) {
            return -1;
        }
        canvas.keyPressed(key);
        return story.getCurrentIndex();
    }

    /** The top rows of the inverted bars, green runs in column 1 (column 0 holds the title's border). */
    private static List<Integer> bars(Image screen) {
        List<Integer> tops = new ArrayList<>();
        for (int y = 0; y < screen.getHeight(); y++) {
            // A row counts only where a green run begins: with green rows 1 to 10 and 40 to 50 in
            // column 1, the list is [1, 40].
            if (Phone.pixel(screen, 1, y) == Phone.GREEN && (y == 0 || Phone.pixel(screen, 1, y - 1) != Phone.GREEN)) {
                tops.add(y);
            }
        }
        return tops;
    }

    @Test
    public void startShowsPageZeroGreenOnBlack() {
        assertEquals(0, firstPage);
        assertEquals(Phone.GREEN, Phone.pixel(firstScreen, 1, 1));
        assertEquals(Phone.BLACK, Phone.pixel(firstScreen, 1, firstScreen.getHeight() - 1));
    }

    @Test
    public void beforeTheStoryIsBuiltPaintAndKeysDoNothing() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("story");
        field.setAccessible(true);
        // As just after startApp, before the game thread has created the story.
        field.set(null, null);
        // The test passes as long as neither painting nor the key press throws.
        try {
            Phone.screen(canvas);
            canvas.keyPressed(SELECT);
        } finally {
            // Restored in finally because the field is static and later tests need the story,
            // whatever order JUnit runs them in.
            field.set(null, story);
        }
    }

    @Test
    public void pageShowsCentredTitleWrappedMessageAndInvertedSelection() {
        show(36);
        Image screen = Phone.screen(canvas);
        int width = screen.getWidth();
        List<Integer> bars = bars(screen);
        assertEquals("title and selected option", 2, bars.size());
        assertEquals(1, (int) bars.get(0));
        int left = width, right = 0;
        // Row 5 lies inside the title bar, where the title's text is the black among the green.
        // The first and last black columns give its left and right margins.
        for (int x = 2; x < width - 1; x++) {
            if (Phone.pixel(screen, x, 5) == Phone.BLACK) {
                left = Math.min(left, x);
                right = x;
            }
        }
        assertTrue("title centred: " + left + " to " + right, Math.abs(left - (width - 1 - right)) < 10);
        // The dialog's rows are its font's size plus 2: the selection follows two message rows.
        assertEquals(3 * (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getSize() + 2), (int) bars.get(1));
        // Green near the right edge, just below the bar's top, shows the selection is inverted
        // across the whole width and not only behind its text.
        assertEquals(Phone.GREEN, Phone.pixel(screen, width - 2, bars.get(1) + 1));
    }

    @Test
    public void downAndEightMoveSelectionAndStopAtTheLast() {
        MessageDialog page = show(36);
        int first = bars(Phone.screen(canvas)).get(1);
        canvas.keyPressed(DOWN);
        assertEquals(1, page.getSelectedOption());
        assertTrue(bars(Phone.screen(canvas)).get(1) > first);
        press(Canvas.KEY_NUM8, 2);
        // Page 36 has four options, so from option 1 two presses of 8 reach 3, and a further DOWN
        // leaves it there.
        assertEquals(3, page.getSelectedOption());
        canvas.keyPressed(DOWN);
        assertEquals(3, page.getSelectedOption());
    }

    @Test
    public void upAndTwoMoveSelectionBackToTheFirst() {
        MessageDialog page = show(36);
        press(DOWN, 3);
        canvas.keyPressed(UP);
        assertEquals(2, page.getSelectedOption());
        // From option 2, the first two presses reach 0 and the third has no effect.
        press(Canvas.KEY_NUM2, 3);
        assertEquals(0, page.getSelectedOption());
    }

    @Test
    public void selectAndFiveShowTheChosenPage() {
        assertEquals(1, choose(0, 0, SELECT));
        assertEquals(5, choose(2, 2, Canvas.KEY_NUM5));
    }

    @Test
    public void storyLinksReachEveryPage() {
        assertEquals(13, choose(12, 0, SELECT));
        assertEquals(33, choose(34, 1, SELECT));
        assertEquals(1, choose(71, 0, SELECT));
        // Breadth-first search from page 0. Each page is queued at most once, so 72 slots hold the
        // queue. A link to a page outside 0 to 71 would throw on these arrays.
        boolean[] reached = new boolean[72];
        int[] queue = new int[72];
        int head = 0, tail = 0;
        reached[0] = true;
        queue[tail++] = 0;
        while (head < tail) {
            int page = queue[head++];
            // choose returns -1 once option passes the page's last option, which ends the loop
            // over that page's links.
            for (int option = 0, next; (next = choose(page, option, SELECT)) >= 0; option++) {
                if (!reached[next]) {
                    reached[next] = true;
                    queue[tail++] = next;
                }
            }
        }
        for (int page = 1; page <= 71; page++) {
            assertTrue("page " + page + " reached", reached[page]);
        }
    }

    @Test
    public void cashIsKeptInTheCashStore() throws Exception {
        canvas.saveCash(250);
        assertEquals(250, canvas.readCash());
        canvas.saveCash(40);
        assertEquals(40, canvas.readCash());
        // Once the store is deleted, readCash gives 0. Phone starts the emulator with an in-memory
        // record store, so nothing is kept after the run.
        RecordStore.deleteRecordStore("CASH");
        assertEquals(0, canvas.readCash());
    }
}
