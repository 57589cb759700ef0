/*
 * Holds story pages in an array indexed by page id and tracks the current page. It forwards scroll
 * and select input to that page and paints either the page or a loading screen. Each page receives
 * the book's size and colors when it is added and is then text-wrapped. Before start, render draws
 * the title and a loading message, and input is ignored. After start, every call acts on
 * pages[cur]. selectOption moves cur to the target of the page's highlighted option, so each
 * option target must be the id of a stored page.
 */
import javax.microedition.lcdui.Graphics;

class StoryBook {
	/**
	 * Static like most fields, so all StoryBook instances share one page array, size, title,
	 * current index and started flag. Only the two color arrays belong to each instance.
	 */
	private static int cur = 0;
	/**
	 * The array has 100 fixed slots, so ids must lie between 0 and 99. A larger id throws
	 * ArrayIndexOutOfBoundsException when the page is added.
	 */
	private static MessageDialog[] pages = new MessageDialog[100];

	private static int width;
	private static int height;
	private static String title;
	/**
	 * White background and black text until a setter runs. Pages added before any setter keep
	 * these values.
	 */
	private int[] bg_color = { 255, 255, 255 };
	private int[] fg_color = { 0, 0, 0 };

	private static boolean started = false;

	/**
	 * c is the index of the first page shown after start. The overloads without c start at 0, and
	 * those without a title use an empty string.
	 */
	StoryBook(String t, int w, int h, int c) {
		title = t;
		width = w;
		height = h;
		cur = c;
	}

	StoryBook(String t, int w, int h) {
		title = t;
		width = w;
		height = h;
		cur = 0;
	}

	StoryBook(int w, int h, int c) {
		title = "";
		width = w;
		height = h;
		cur = c;
	}

	StoryBook(int w, int h) {
		title = "";
		width = w;
		height = h;
		cur = 0;
	}

	public void addPage(MessageDialog md) {
		// The slot comes from the page's own id, so a later page with the same id replaces the
		// earlier one.
		pages[md.getId()] = md;
		pages[md.getId()].setWidth(width);
		pages[md.getId()].setHeight(height);
		pages[md.getId()].setTextColor(fg_color[0], fg_color[1], fg_color[2]);
		pages[md.getId()].setBackgroundColor(bg_color[0], bg_color[1],
				bg_color[2]);
		// Wrapping runs only after the page has been given the book's width, height and colors.
		pages[md.getId()].wrapText();
	}

	public void putPage(int id, MessageDialog md) {
		// Same as addPage, except the page is stored under id whatever its own id is.
		pages[id] = md;
		pages[id].setWidth(width);
		pages[id].setHeight(height);
		pages[id].setTextColor(fg_color[0], fg_color[1], fg_color[2]);
		pages[id].setBackgroundColor(bg_color[0], bg_color[1], bg_color[2]);
		pages[id].wrapText();
	}

	public MessageDialog getPage(int id) {
		return pages[id];
	}

	public void setCurrentIndex(int i) {
		cur = i;
	}

	public int getCurrentIndex() {
		return cur;
	}

	// Jump to the page that the selected option points to
	public void selectOption() {
		if (started) {
			// Any later input or render reads pages[cur], so the selected option's value must name
			// a filled slot.
			cur = pages[cur].getOptionValue(pages[cur].getSelectedOption());
		}
	}

	public void scrollUp() {
		if (started) {
			pages[cur].scrollUp();
		}
	}

	public void scrollDown() {
		if (started) {
			pages[cur].scrollDown();
		}
	}

	public void render(Graphics g) {
		if (started) {
			pages[cur].paint(g);
		} else {
			// For a 240x320 screen, the three lines are centred at x 120 on baselines 80, 160 and
			// 240.
			g.setColor(bg_color[0], bg_color[1], bg_color[2]);
			g.fillRect(0, 0, width, height);
			g.setColor(fg_color[0], fg_color[1], fg_color[2]);
			g.drawString(title, width / 2, height / 4,
					Graphics.HCENTER | Graphics.BASELINE);
			g.drawString("Loading...", width / 2,
					(height / 4) * 2, Graphics.HCENTER | Graphics.BASELINE);
			g.drawString("studio.example", width / 2, height / 4 * 3,
					Graphics.HCENTER | Graphics.BASELINE);
		}
	}

	public void setTextColor(int r, int g, int b) {
		// Changes reach only the loading screen and pages added after this call, because addPage
		// copies the values into each page.
		this.fg_color[0] = r;
		this.fg_color[1] = g;
		this.fg_color[2] = b;
	}

	public void setBackgroundColor(int r, int g, int b) {
		this.bg_color[0] = r;
		this.bg_color[1] = g;
		this.bg_color[2] = b;
	}

	public void start() {
		// Once set, nothing here clears the flag, so the loading screen can't return.
		started = true;
	}
	
	public void addPageOneChoice(int id, String title, String desc,
			String op1, int op1_index) {
		// These helpers build a page with one to six options, each a label paired with the id of
		// the page it leads to, and add it under the page's own id.
		addPage(new MessageDialog(id, title, desc, op1, op1_index));
	}

	public void addPageTwoChoices(int id, String title, String desc,
			String op1, int op1_index, String op2, int op2_index) {
		addPage(new MessageDialog(id, title, desc, op1, op1_index, op2, op2_index));
	}
	
	public void addPageThreeChoices(int id, String title, String desc,
	        String op1, int op1_index,
	        String op2, int op2_index,
	        String op3, int op3_index) {
		addPage(new MessageDialog(id, title, desc, op1, op1_index, op2, op2_index, op3, op3_index));
	}

	public void addPageFourChoices(int id, String title, String desc,
	        String op1, int op1_index,
	        String op2, int op2_index,
	        String op3, int op3_index,
	        String op4, int op4_index) {
		addPage(new MessageDialog(id, title, desc, op1, op1_index, op2, op2_index, op3, op3_index, op4, op4_index));
	}

	public void addPageFiveChoices(int id, String title, String desc,
	        String op1, int op1_index,
	        String op2, int op2_index,
	        String op3, int op3_index,
	        String op4, int op4_index,
	        String op5, int op5_index) {
		addPage(new MessageDialog(id, title, desc, op1, op1_index, op2, op2_index, op3, op3_index, op4, op4_index,
				op5, op5_index));
	}

	public void addPageSixChoices(int id, String title, String desc,
	        String op1, int op1_index,
	        String op2, int op2_index,
	        String op3, int op3_index,
	        String op4, int op4_index,
	        String op5, int op5_index,
	        String op6, int op6_index) {
		addPage(new MessageDialog(id, title, desc, op1, op1_index, op2, op2_index, op3, op3_index, op4, op4_index,
				op5, op5_index, op6, op6_index));
	}
}
