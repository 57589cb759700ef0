/*
 * Shows a title, a word-wrapped message and a list of one to six selectable options, drawn onto an
 * LCDUI Graphics, and tracks which option is highlighted and how far the text is scrolled.
 * setWidth and setHeight store static fields that every dialog shares. wrapText reads the width to
 * split the title, message and labels into rows, and paint draws those rows. So the setters must
 * run before wrapText, and wrapText must run before paint. scrollUp and scrollDown move either the
 * view or the highlight.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MessageDialog {
  private int itemId;
  private String title;
  private String message;
  /**
   * Slots for up to six labels and their values; only the first optionCount entries are filled by
   * a constructor, the rest stay null and 0.
   */
  private String[] optionLabels = new String[6];
  private int[] optionValues = new int[6];
  private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Row pitch everywhere is lineHeight + 2; it stays 0 until wrapText reads the font size, and it
   * is shared by all dialogs.
   */
  private static int lineHeight;
  private int[] backgroundColor = {255, 255, 255};
  private int[] textColor = {0, 0, 0};
  /**
   * Row 0 holds the padded title, then the wrapped message, then the options as the last
   * optionCount rows; needing more than 50 rows makes wrapText throw
   * ArrayIndexOutOfBoundsException.
   */
  private String[] lines = new String[50];
  /**
   * Starts at 1 because row 0 is kept for the title.
   */
  private int lineCount = 1;
  private int optionCount;
  private int optionSelection = 0;
  private int scrollOffset = 0;
  private static int width;
  private static int height;
  private int lineStart;
  private int lastBreak;

  /**
   * Each constructor stores its label and value pairs in slot order and sets optionCount to how
   * many it was given; this one fills all six.
   */
  MessageDialog(int id, String titleText, String messageText, String label0, int value0, String label1, int value1, String label2, int value2, String label3, int value3, String label4, int value4, String label5, int value5) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionLabels[1] = label1;
    optionValues[1] = value1;
    optionLabels[2] = label2;
    optionValues[2] = value2;
    optionLabels[3] = label3;
    optionValues[3] = value3;
    optionLabels[4] = label4;
    optionValues[4] = value4;
    optionLabels[5] = label5;
    optionValues[5] = value5;
    optionCount = 6;
  }

  MessageDialog(int id, String titleText, String messageText, String label0, int value0, String label1, int value1, String label2, int value2, String label3, int value3, String label4, int value4) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionLabels[1] = label1;
    optionValues[1] = value1;
    optionLabels[2] = label2;
    optionValues[2] = value2;
    optionLabels[3] = label3;
    optionValues[3] = value3;
    optionLabels[4] = label4;
    optionValues[4] = value4;
    optionCount = 5;
  }

  MessageDialog(int id, String titleText, String messageText, String label0, int value0, String label1, int value1, String label2, int value2, String label3, int value3) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionLabels[1] = label1;
    optionValues[1] = value1;
    optionLabels[2] = label2;
    optionValues[2] = value2;
    optionLabels[3] = label3;
    optionValues[3] = value3;
    optionCount = 4;
  }

  MessageDialog(int id, String titleText, String messageText, String label0, int value0, String label1, int value1, String label2, int value2) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionLabels[1] = label1;
    optionValues[1] = value1;
    optionLabels[2] = label2;
    optionValues[2] = value2;
    optionCount = 3;
  }

  MessageDialog(int id, String titleText, String messageText, String label0, int value0, String label1, int value1) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionLabels[1] = label1;
    optionValues[1] = value1;
    optionCount = 2;
  }

  MessageDialog(int id, String titleText, String messageText, String label0, int value0) {
    itemId = id;
    title = titleText;
    message = messageText;
    optionLabels[0] = label0;
    optionValues[0] = value0;
    optionCount = 1;
  }

  public void setTextColor(int red, int green, int blue) {
    textColor[0] = red;
    textColor[1] = green;
    textColor[2] = blue;
  }

  public void setBackgroundColor(int red, int green, int blue) {
    backgroundColor[0] = red;
    backgroundColor[1] = green;
    backgroundColor[2] = blue;
  }

  public void wrapText() {
    lineHeight = font.getSize();
    lines[0] = "";
    // pad the title with spaces to roughly center it
    for(int i = 0; i < (width - font.stringWidth(title)) / (font.stringWidth(" ") * 2); i++)
      lines[0] += " ";
    // With width 176, a 60-pixel title and 4-pixel spaces, (176 - 60) / 8 = 14 spaces (56 pixels)
    // go in front; a title wider than the screen gets none.
    lines[0] += title;
    lineStart = 0;
    // Below lineStart: no space has fitted on this line yet.
    lastBreak = -1;
    for(int j = 0; j < message.length(); j++) {
      if(message.charAt(j) == ' ') {
        // Width is checked only at spaces: once the text from lineStart to this space exceeds
        // width - 1, the row ends at lastBreak. For "aaa bbb ccc" where only "aaa bbb" fits, the
        // space after ccc emits "aaa bbb".
        if(font.substringWidth(message, lineStart, j - lineStart) > width - 1) {
          // No space fitted, so the first word is too wide alone; lastBreak walks to the first
          // space at or after lineStart, stopping at j at the latest, and that word gets its own
          // row.
          if(lastBreak < lineStart)
            do
              lastBreak++;
            while(message.charAt(lastBreak) != ' ');
          lines[lineCount++] = message.substring(lineStart, lastBreak);
          // Skips the space; lastBreak is left just below the new lineStart, marking that nothing
          // has fitted on this row yet.
          lineStart = lastBreak + 1;
        } else {
          lastBreak = j;
        }
      }
    }
    // The tail after the last break becomes one row, or two rows split at lastBreak. A tail with
    // no space in it is one word, which keeps its own row however wide it is.
    if(font.substringWidth(message, lineStart, message.length() - lineStart) < width - 1 || message.indexOf(' ', lineStart) < 0) {
      lines[lineCount++] = message.substring(lineStart, message.length());
    } else {
      if(lastBreak < lineStart)
        do
          lastBreak++;
        while(message.charAt(lastBreak) != ' ');
      lines[lineCount++] = message.substring(lineStart, lastBreak);
      lines[lineCount++] = message.substring(lastBreak + 1, message.length());
    }
    // Each label gets one leading space, and option k lands at row lineCount - optionCount + k,
    // which paint relies on.
    for(int k = 0; k < optionCount; k++)
      lines[lineCount++] = " " + optionLabels[k];

  }

  public void paint(Graphics g) {
    g.setColor(backgroundColor[0],backgroundColor[1],backgroundColor[2]);
    g.fillRect(0, 0, width, height);
    g.setColor(textColor[0],textColor[1],textColor[2]);
    g.setFont(font);
    // Rows start at y = 1. If all rows from scrollOffset fit, all are drawn; otherwise height /
    // (lineHeight + 2) rows are, e.g. 200 / 14 = 14 with a 12-pixel font.
    if((lineCount - scrollOffset) * (lineHeight + 2) + 1 < height) {
      for(int i = scrollOffset; i < lineCount; i++) 
        g.drawString(lines[i], 2, 1 + (i - scrollOffset) * (lineHeight + 2), Graphics.TOP | Graphics.LEFT);
    } else {
      for(int i = scrollOffset; i < scrollOffset + height / (lineHeight + 2); i++) 
        g.drawString(lines[i], 2, 1 + (i - scrollOffset) * (lineHeight + 2), Graphics.TOP | Graphics.LEFT);
    }
    // The selected row is filled in the text color and its label is redrawn in the background
    // color, inverting it; at the top of the view the title gets the same, plus a frame.
    g.fillRect(0, (lineCount - scrollOffset - optionCount + optionSelection) * (lineHeight + 2), width, 2 + lineHeight);
    if(scrollOffset == 0)
      g.fillRect(0, (0 - scrollOffset) * (lineHeight + 2), width, 3 + lineHeight);
    g.setColor(backgroundColor[0],backgroundColor[1],backgroundColor[2]);
    if(scrollOffset == 0)
      g.drawRect(0, (0 - scrollOffset) * (lineHeight + 2), width - 1, 2 + lineHeight);
    g.drawString(lines[lineCount - optionCount + optionSelection], 2, 1 + (lineCount - scrollOffset - optionCount + optionSelection) * (lineHeight + 2), Graphics.TOP | Graphics.LEFT);
    if(scrollOffset == 0)
      g.drawString(lines[0 - scrollOffset], 2, 1 + (0 - scrollOffset) * (lineHeight + 2), Graphics.TOP | Graphics.LEFT);
  }

  public int getId() {
    return itemId;
  }

  /**
   * Indexes from optionCount to 5 return 0; indexes outside 0 to 5 throw.
   */
  public int getOptionValue(int index) {
    return optionValues[index];
  }

  public int getSelectedOption() {
    return optionSelection;
  }

  /**
   * At the first option, Up scrolls the view back one row until the top; otherwise it moves the
   * highlight up.
   */
  public void scrollUp() {
    if(optionSelection == 0) {
      if(scrollOffset > 0)
        scrollOffset--;
    } else {
      optionSelection--;
    }
  }

  public void scrollDown() {
    // While rows still run past the bottom edge, Down scrolls, so the highlight moves only after
    // everything is in view, stopping at the last option.
    if((lineCount - scrollOffset) * (lineHeight + 2) + 1 > height) {
      scrollOffset++;
    } else if(optionSelection < optionCount - 1)
      optionSelection++;
  }

  /**
   * Static, so this sets the width for every dialog.
   */
  public void setWidth(int screenWidth) {
    width = screenWidth;
  }

  public void setHeight(int screenHeight) {
    height = screenHeight;
  }
}
