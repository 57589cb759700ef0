/*
 * Builds one small story through StoryBook's public calls on a 120 by 100 screen, blue text on
 * yellow. It checks the loading screen shown before start(), then navigation and text scrolling
 * after it. Pages 1 to 5 have one to five options, each ending in Home, which leads back to hub
 * page 0. The hub links to those pages and, through Slot, to the dialog stored under index 9.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A story built with StoryBook's own calls. Its fields are static and start() can't be undone,
 * so the tests run in name order: "before start" first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryBookTest {
    /**
     * BLUE and YELLOW are the RGB values of the colours set in build, so painted pixels can be
     * compared with them.
     */
    private static final int WIDTH = 120, HEIGHT = 100, BLUE = 0x0000ff, YELLOW = 0xffff00;

    private static StoryBook book;

    @BeforeClass
    public static void build() {
        Phone.start();
        book = new StoryBook("Tale", WIDTH, HEIGHT);
        book.setTextColor(0, 0, 255);
        book.setBackgroundColor(255, 255, 0);
        // Page n has n options, the last always Home to page 0, so pressing down past the end
        // selects option n - 1 and choosing it returns to the hub.
        book.addPageOneChoice(1, "One", "1", "Home", 0);
        book.addPageTwoChoices(2, "Two", "2", "A", 6, "Home", 0);
        book.addPageThreeChoices(3, "Three", "3", "A", 6, "B", 6, "Home", 0);
        book.addPageFourChoices(4, "Four", "4", "A", 6, "B", 6, "C", 6, "Home", 0);
        book.addPageFiveChoices(5, "Five", "5", "A", 6, "B", 6, "C", 6, "D", 6, "Home", 0);
        book.addPageSixChoices(0, "Hub", "Pick one.", "1", 1, "2", 2, "3", 3, "4", 4, "5", 5, "Slot", 9);
        // Eight copies of the sentence are far more than fits in 100 pixels, so page 6 has to
        // scroll its text.
        String rain = "";
        for (int i = 0; i < 8; i++) {
            rain += "Rain falls on the red dust. ";
        }
        book.addPage(new MessageDialog(6, "Long", rain, "Home", 0, "Slot", 9));
        // The dialog's id is 8, but it is stored under index 9, the index that Slot links to; the
        // started test checks that the two differ.
        book.putPage(9, new MessageDialog(8, "Slot", "Stored under 9.", "Home", 0));
    }

    private static Image render() {
        Image image = Image.createImage(WIDTH, HEIGHT);
        book.render(image.getGraphics());
        return image;
    }

    private static void press(int times) {
        for (int i = 0; i < times; i++) {
            book.scrollDown();
        }
    }

    @Test
    public void beforeStartLoadingScreenShowsAndKeysDoNothing() {
        // Across these constructors, the int after the size sets the first page, which is 0 when
        // it is left out.
        assertEquals(3, new StoryBook(WIDTH, HEIGHT, 3).getCurrentIndex());
        assertEquals(0, new StoryBook(WIDTH, HEIGHT).getCurrentIndex());
        assertEquals(2, new StoryBook("Tale", WIDTH, HEIGHT, 2).getCurrentIndex());
        assertEquals(0, new StoryBook("Tale", WIDTH, HEIGHT).getCurrentIndex());
        // Before start(), scrolling and choosing leave both the page and its selection unchanged.
        book.scrollDown();
        book.selectOption();
        assertEquals(0, book.getCurrentIndex());
        assertEquals(0, book.getPage(0).getSelectedOption());
        Image screen = render();
        assertEquals(YELLOW, Phone.pixel(screen, 0, 0));
        // Title, "Loading..." and the studio, each above its baseline at a quarter, half and three quarters.
        for (int line = 1; line <= 3; line++) {
            boolean drawn = false;
            // With HEIGHT 100, the bands are rows 17 to 24, 42 to 49 and 67 to 74.
            for (int y = HEIGHT * line / 4 - 8; y < HEIGHT * line / 4; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    drawn |= Phone.pixel(screen, x, y) == BLUE;
                }
            }
            assertTrue("line " + line, drawn);
        }
    }

    @Test
    public void startedBookFollowsTheSelectedOptions() {
        book.start();
        // Eight presses are more than any of these pages has options, so the selection stops on
        // the last one.
        for (int page = 1; page <= 5; page++) {
            book.setCurrentIndex(page);
            press(8);
            assertEquals("last option of page " + page, page - 1, book.getPage(page).getSelectedOption());
            book.selectOption();
            assertEquals(0, book.getCurrentIndex());
        }
        // Back on the hub, Slot is the sixth and last option, and choosing it shows what putPage
        // stored under 9.
        press(8);
        book.selectOption();
        assertEquals(9, book.getCurrentIndex());
        assertEquals(8, book.getPage(9).getId());
    }

    @Test
    public void startedBookScrollsTextBeforeMovingTheSelection() {
        // start() is called here too, so this test also works when run alone; after the earlier
        // test it is a second call.
        book.start();
        book.setCurrentIndex(6);
        MessageDialog page = book.getPage(6);
        assertEquals("title bar", BLUE, Phone.pixel(render(), 1, 1));
        // The first press scrolls the long text instead of moving the selection, so the title
        // bar's corner turns to background.
        book.scrollDown();
        assertEquals(0, page.getSelectedOption());
        assertEquals("title scrolled away", YELLOW, Phone.pixel(render(), 1, 1));
        // Twenty presses reach the end of the text and then the second and last option, where the
        // selection stops.
        press(20);
        assertEquals(1, page.getSelectedOption());
        // Going back up moves the selection first; only further presses scroll the text back to
        // the title.
        book.scrollUp();
        assertEquals(0, page.getSelectedOption());
        for (int i = 0; i < 20; i++) {
            book.scrollUp();
        }
        assertEquals("title back", BLUE, Phone.pixel(render(), 1, 1));
    }
}
