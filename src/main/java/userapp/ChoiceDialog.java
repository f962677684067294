/*
 * Holds the state of one modal choice dialog and draws it. `open` sizes the item arrays and picks
 * soft labels for a style. `addItem` fills the items, and `setMessage` wraps the text through
 * `layoutText` and `wrapText` into lines and a scroll range. `paint` draws the frame, the scrolled
 * message with its scrollbar, the items and the labels. The key handlers either move the selection
 * past disabled items or set scroll flags that `tick` applies, and `tick` also counts down the
 * timed style for `isTimedOut`. `open` clears any earlier message, so `setMessage` and `addItem`
 * must follow it.
 */
package userapp;

import java.util.Vector;

final class ChoiceDialog
{
    /**
     * The values of type. STYLE_SINGLE has the same value as STYLE_CONFIRM.
     */
    public static final int STYLE_DEFAULT = 0;
    
    public static final int STYLE_CONFIRM = 1;
    
    public static final int STYLE_LIST = 2;
    
    public static final int STYLE_SLIDER = 3;
    
    public static final int STYLE_TIMED = 4;
    
    public static final int STYLE_SINGLE = 1;
    
    private static int scrollDelay = 0;
    
    /**
     * Output of `wrapText` for the current message; `lineCount` holds its length, and
     * `drawMessageLines` indexes it.
     */
    private String[] wrappedLines = null;
    
    int type = 0;
    
    String[] items = null;
    
    /**
     * Per-item flag words; bit 1 set marks an item disabled, so it is drawn in font 4 and skipped
     * by selection moves.
     */
    int[] itemFlags = null;
    
    String leftLabel;
    
    String rightLabel;
    
    int itemCount = 0;
    
    int selectedIndex = 0;
    
    /**
     * Length of `items` and `itemFlags` as allocated by `open`; `addItem` refuses to go past it.
     */
    int capacity = 0;
    
    int iconId = -1;
    
    int tintColor = 0;
    
    /**
     * Starts at 2000 and is neither reset by `open` nor by `clear`; only `tick` lowers it, and
     * only in the timed style.
     */
    int timeLeft = 2000;
    
    private String message = null;
    
    String hintText = null;
    
    /**
     * Pixel height of one wrapped line, set by `layoutText` as font 5 height plus 2; message lines
     * and graph bars are both spaced by it.
     */
    int rowHeight;
    
    private int lineCount;
    
    /**
     * Pixel offset of the message view, kept within 0..`maxScroll` by `tick`.
     */
    int scrollOffset;
    
    int maxScroll;
    
    /**
     * Inset on every side of the 170x210 message area; both wrapping width and scroll range depend
     * on it.
     */
    int padding;
    
    /**
     * Held-key flags, set on press and cleared on release, only in list style; `tick` turns them
     * into movement.
     */
    boolean scrollUp;
    
    boolean scrollDown;
    
    /**
     * Clears the old state first, so any message set before this call is lost and `layoutText`
     * here returns early.
     */
    void open(int capacity, int type)
    {
        AppCanvas.needsRepaint = true;
        clear();
        this.type = type;
        this.capacity = capacity;
        this.items = new String[capacity];
        this.itemFlags = new int[capacity];
        // The slider style gets a left and a right label, the list style only a right label, and
        // every other style gets two different string ids.
        if (type == STYLE_SLIDER) 
        {
            setSoftLabel(48, true);
            setSoftLabel(49, false);
        }
        else if (type == STYLE_LIST) 
            setSoftLabel(51, false);
        else 
        {
            setSoftLabel(50, true);
            setSoftLabel(51, false);
        }
        // Must be set before `layoutText`, since the wrap width and `maxScroll` are computed from
        // it.
        padding = 2;
        layoutText();
    }
    
    /**
     * Leaves `scrollOffset`, `timeLeft`, `hintText`, `padding` and the icon settings untouched.
     */
    void clear()
    {
        wrappedLines = null;
        if (message != null) message = null;
        if (items != null) 
        {
            for (int i = 0; i < capacity; i++) 
                if (items[i] != null) items[i] = null;
            items = null;
        }
        itemFlags = null;
        leftLabel = null;
        rightLabel = null;
        type = 0;
        capacity = 0;
        itemCount = 0;
        selectedIndex = 0;
    }
    
    /**
     * elapsed counts down timeLeft in the timed style. Scrolling moves 8 pixels per tick and is
     * clamped to the range 0..maxScroll.
     */
    void tick(int elapsed)
    {
        // If both flags are set, up wins.
        if (scrollUp) 
        {
            scrollOffset -= 8;
            if (scrollOffset < 0) scrollOffset = 0;
        }
        else if (scrollDown && maxScroll > 0) 
        {
            scrollOffset += 8;
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        }
        if (this.type == STYLE_TIMED) timeLeft -= elapsed;
    }
    
    /**
     * Greedy word wrap. Each outer pass builds one line; the inner scan collects characters into a
     * word and appends it to the line at a space or newline. A character that would overflow the
     * width ends the line, and the pending word carries into the next pass. Example with char
     * width 5, spacing 0 and width 20: "ab cd" gives "ab", then 'd' makes 25 > 20, so the result
     * is ["ab","cd"]. An empty message yields one empty line.
     */
    public static String[] wrapText(String message, int width, int fontId)
    {
        AppCanvas.needsRepaint = true;
        Vector lines = new Vector();
        int char_index = 0;
        String word = "";
        int word_width = 0;
        // The gap between words includes the spacing between glyphs.
        int spaceWidth = portinglib.GraphicsContext.charWidth(fontId, ' ') + portinglib.GraphicsContext.charSpacing(fontId);
        do
        {
            String line = "";
            int line_width = 0;
            boolean startOfline = true;
            while (char_index <= message.length()) 
            {
                // The position one past the end is read as a space so the last word gets flushed
                // onto the line.
                boolean endOfMessage = char_index == message.length();
                char ch = !endOfMessage ? message.charAt(char_index) : ' ';
                if (ch == '\n' || ch == ' ')
                {
                    if (word.length() != 0) 
                    {
                        if (line.length() != 0) 
                        {
                            line += ' ';
                            line_width += spaceWidth;
                        }
                        line += word;
                        line_width += word_width;
                    }
                    word = "";
                    word_width = 0;
                    char_index++;
                    // a space keeps filling the current line, a newline ends it
                    if (ch != '\n') continue;
                    break;
                }
                int char_width = portinglib.GraphicsContext.charWidth(fontId, ch);
                // The first character of a line adds no spacing; every later character adds the
                // font's character spacing.
                if (startOfline) startOfline = false;
                else char_width += portinglib.GraphicsContext.charSpacing(fontId);
                // Projected width if this character joins the word: the current line, a separating
                // space if the line is non-empty, the word so far, and the character.
                int total_width = line_width + (line_width != 0 ? spaceWidth : 0) + word_width + char_width;
                if (total_width > width)
                {
                    // An empty line means the word alone is too wide, so the partial word becomes
                    // the line. Otherwise the word stays pending for the next line. The
                    // overflowing character is not consumed and is read again.
                    if (line.length() <= 0) 
                    {
                        line += word;
                        line_width = word_width;
                        word = "";
                        word_width = 0;
                    }
                    break;
                }
                word += ch;
                word_width += char_width;
                char_index++;
            }
            lines.addElement(line);
        } 
        while (char_index < message.length());
        String[] wrappedStrings = new String[lines.size()];
        lines.copyInto(wrappedStrings);
        return wrappedStrings;
    }
    
    private void drawMessageLines(portinglib.GraphicsContext g, int x, int y, int scroll, int w, int h)
    {
        g.setClip(x, y, w, h);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        int remaining = lineCount;
        if (remaining != 0)
        {
            g.setFont(6);
            g.setColor(6332671);
            int lineY = 0;
            int line;
            // skip the lines scrolled above the visible area
            for (line = 0; --remaining >= 0 && lineY + rowHeight < scroll && line < lineCount; line++, lineY += rowHeight) {}
            // The failed test in the skip loop still decremented `remaining` without skipping a
            // line, so this puts that count back.
            remaining++;
            for (; --remaining >= 0 && lineY < scroll + h && line < lineCount; line++, lineY += rowHeight)
            {
                g.drawString(wrappedLines[line], x, y + (lineY - scroll), 20);
            }

        }
    }
    
    /**
     * The style picks frame image ids and the top-left of the item list. The timed style paints
     * only a full-screen tint and a centred icon, then returns.
     */
    void paint(portinglib.GraphicsContext g)
    {
        int titleId = -1;
        int msgHintId = -1;
        int msgBorderId = -1;
        int viewportMsgId = -1;
        int screenBorderId = -1;
        int startX = 0;
        int startY = 0;
        int viewportX = 0;
        int viewportY = 0;
        int viewportW = AppCanvas.screenWidth();
        int viewportH = AppCanvas.screenHeight();
        switch (this.type)
        {
            case STYLE_DEFAULT:
                titleId = 720;
                msgHintId = 729;
                msgBorderId = 721;
                viewportMsgId = 722;
                Background.draw(g);
                startX = 86;
                startY = 215;
                break;

            case STYLE_CONFIRM:
            case STYLE_SLIDER:
                msgHintId = 729;
                titleId = 720;
                msgBorderId = 721;
                viewportMsgId = 722;
                screenBorderId = 724;
                startX = 75;
                startY = 245;
                break;

            case STYLE_LIST:
                msgHintId = 729;
                titleId = 720;
                msgBorderId = 721;
                viewportMsgId = 722;
                screenBorderId = 724;
                startX = 41;
                startY = 160;
                break;

            case STYLE_TIMED:
                g.setRectStyle(1);
                g.setRectColor(tintColor);
                g.paintRect(0, 0, AppCanvas.screenWidth(), AppCanvas.screenHeight());
                g.drawImageTransformed(iconId, viewportX + viewportW / 2, viewportY + viewportH / 2, 3, 0);
                return;
        }
        if (msgHintId != -1) g.drawImage(msgHintId, viewportX, viewportY + 50, 20);
        if (viewportMsgId != -1) g.drawImage(viewportMsgId, viewportW / 2, viewportY + viewportH, 33);
        if (msgBorderId != -1) g.drawImageTransformed(msgBorderId, viewportW / 2, viewportY, 17, 0);
        if (titleId != -1)
        {
            g.drawImageTransformed(titleId, viewportW / 2, viewportY + 9, 17, 0);
        }
        if (screenBorderId != -1) g.drawImage(screenBorderId, 20, 38, 20);
        int thumbHeight;
        int thumbWidth;
        // The message box matches the 170x210 area that `layoutText` measures, less `padding` per
        // side, so `maxScroll` fits what is shown.
        if ((this.type == STYLE_CONFIRM || this.type == STYLE_LIST || this.type == STYLE_SLIDER) && message != null)
        {
            int onScreenX = viewportX + 25 + padding;
            int displayY = viewportY + 65 + padding;
            int displayW = 170 - 2 * padding;
            int displayH = 210 - 2 * padding;
            g.setClip(onScreenX, displayY, displayW, displayH);
            drawMessageLines(g, onScreenX, displayY, scrollOffset, displayW, displayH);
            g.setClip(viewportX, viewportY, viewportW, viewportH);
            thumbHeight = portinglib.GraphicsContext.imageHeight(725);
            if (maxScroll > 0)
            {
                thumbWidth = portinglib.GraphicsContext.imageWidth(725);
                g.setColor(2507609);
                g.fillRect(219 - thumbWidth / 2, 47, thumbWidth, 148);
                // Thumb travels the 148-pixel track. At offset 0 its centre is at 47 + thumbHeight/2,
                // and at maxScroll it is at 195 - thumbHeight/2. The maxScroll > 0 test guards the
                // division.
                g.drawImage(725, 219, 47 + thumbHeight / 2 + (148 - thumbHeight) * scrollOffset / maxScroll, 3);
            }
        }
        // Items run diagonally: each row is 14 pixels lower and 9 further left, with image 723
        // drawn offset behind the selected one.
        int itemX = viewportX + startX;
        int itemY = viewportY + startY;
        for(int i = 0; i < itemCount; i++)
        {
            if (i == selectedIndex) g.drawImage(723, itemX - 35, itemY - 5, 20);
            if (i == selectedIndex) g.setColor(11596031);
            else g.setColor(21964);
            // A clear bit 1 means enabled.
            boolean itemEnabled = (itemFlags[i] & 1) == 0;
            if (itemEnabled) g.setFont(5);
            else g.setFont(4);
            g.drawString(items[i], itemX, itemY, 20);
            itemX -= 9;
            itemY += 14;
        }

        if (type == STYLE_LIST && hintText != null)
        {
            g.setFont(5);
            g.drawString(hintText, 40, 43, 20);
        }
        g.setFont(5);
        // Soft labels are anchored to the bottom-left and bottom-right corners, 15 pixels in from
        // each side.
        if (leftLabel != null) g.drawString(leftLabel, viewportX + 15, (viewportY + viewportH) - 2, 36);
        if (rightLabel != null) g.drawString(rightLabel, viewportX + (viewportW - 15), (viewportY + viewportH) - 2, 40);
    }
    
    /**
     * Uses the current clip as the frame origin and restores it at the end. `yArray[i]` is a row
     * index scrolled like the message text, and `percentArray[i]` is the fill share of the
     * 153-pixel bar, so 40 gives 153*40/100 = 61 pixels.
     */
    void drawBarGraph(portinglib.GraphicsContext g, int num, int[] yArray, int[] percentArray)
    {
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        int onScreenX = x + 25;
        int displayY = y + 65;
        int displayW = 170;
        int displayH = 210;
        g.setClip(onScreenX + padding, displayY + padding, displayW - 2 * padding, displayH - 2 * padding);
        int barWidth = displayW - 17;
        int barHeight = 6;
        g.setRectStyle(1);
        g.setRectColor(0xffff00);
        for (int i = 0; i < num; i++)
        {
            int barY = (displayY + padding) - scrollOffset + yArray[i] * rowHeight;
            // Skips bars outside the visible window while still letting one row above the top edge
            // be drawn.
            if (barY < displayY + padding - rowHeight || barY >= (displayY + displayH) - padding) continue;
            int barX = onScreenX + padding;
            int fillWidth = (barWidth * percentArray[i]) / 100;
            g.paintRect(barX, barY, fillWidth, barHeight);
        }

        g.setRectStyle(1);
        g.setRectColor(0xffff00);
        // A second pass draws four quarter-width rectangles in rect style 2 with white over each
        // visible bar. With barWidth 153 each is 38 wide, at offsets 0, 38, 76 and 114.
        for (int i = 0; i < num; i++)
        {
            int barY = (displayY + padding) - scrollOffset + yArray[i] * rowHeight;
            if (barY < displayY + padding - rowHeight || barY >= (displayY + displayH) - padding) continue;
            int barX = onScreenX + padding;
            g.setRectStyle(2);
            g.setColor(0xffffff);
            g.paintRect(barX, barY, barWidth / 4, barHeight);
            g.paintRect(barX + barWidth / 4, barY, barWidth / 4, barHeight);
            g.paintRect(barX + barWidth / 2, barY, barWidth / 4, barHeight);
            g.paintRect(barX + (3 * barWidth) / 4, barY, barWidth / 4, barHeight);
        }

        g.setClip(x, y, width, height);
    }
        
    /**
     * Keys -1/50 mean up and -2/56 mean down. The list style only starts scrolling, while the
     * slider and timed styles return false. Other styles move the selection cyclically past
     * disabled items, so with 3 items, index 0 selected and item 2 disabled, up goes -1, then 2,
     * then 1.
     */
    boolean handleKeyPressed(int keyCode)
    {
        switch (keyCode)
        {
            case -1:
            case 50:
                if (this.type == STYLE_LIST)
                {
                    scrollUp = true;
                    return true;
                }
                if (type == STYLE_SLIDER || type == STYLE_TIMED) break;
                do
                {
                    selectedIndex--;
                    if (selectedIndex < 0) selectedIndex = itemCount - 1;
                } while ((itemFlags[selectedIndex] & 1) != 0);
                return true;

            case -2:
            case 56:
                if (type == STYLE_LIST)
                {
                    scrollDown = true;
                    return true;
                }
                if (type == STYLE_SLIDER || type == STYLE_TIMED) break;
                do
                {
                    selectedIndex++;
                    if (selectedIndex >= itemCount) selectedIndex = 0;
                } while ((itemFlags[selectedIndex] & 1) != 0);
                return true;
        }
        return false;
    }
    
    /**
     * Reports these keys as handled in every style, but clears a scroll flag only in the list
     * style.
     */
    boolean handleKeyReleased(int keyCode)
    {
        switch (keyCode)
        {
            case -1:
            case 50:
                if (this.type == STYLE_LIST)
                {
                    scrollUp = false;
                }
                return true;

            case -2:
            case 56:
                if (type == STYLE_LIST)
                {
                    scrollDown = false;
                }
                return true;
        }
        return false;
    }
    
    public void stopScrolling()
    {
        scrollUp = false;
        scrollDown = false;
    }
    
    /**
     * Puts the view back at the top and drops any held scroll.
     */
    void resetScroll()
    {
        AppCanvas.needsRepaint = true;
        scrollDelay = 5;
        scrollOffset = 0;
        scrollUp = false;
        scrollDown = false;
    }
    
    void onShow()
    {
    }
    
    void setIconAndTint(int id, int color)
    {
        iconId = id;
        tintColor = color;
    }
    
    /**
     * Strictly below zero, so from 2000 with ticks of 100 the twentieth tick leaves 0 and only the
     * twenty-first times out.
     */
    boolean isTimedOut()
    {
        return timeLeft < 0;
    }
    
    boolean addItemById(int stringID)
    {
        AppCanvas.needsRepaint = true;
        return addItem(portinglib.Strings.get(stringID));
    }
    
    /**
     * Returns false once `capacity` items are stored; stores a new copy of the text.
     */
    boolean addItem(String item)
    {
        if (itemCount < capacity) 
        {
            items[itemCount] = new String(item);
            itemCount++;
            return true;
        }
        return false;
    }
    
    void setMessageById(int stringID)
    {
        AppCanvas.needsRepaint = true;
        setMessage(portinglib.Strings.get(stringID));
    }
    
    /**
     * Rewraps immediately with the current `padding`.
     */
    void setMessage(String msg)
    {
        if (message != null) message = null;
        message = msg;
        layoutText();
    }
    
    void setHintById(int hintMsgID)
    {
        AppCanvas.needsRepaint = true;
        hintText = portinglib.Strings.get(hintMsgID);
    }
    
    /**
     * A negative id leaves the chosen side with no label.
     */
    void setSoftLabel(int stringID, boolean isLeft)
    {
        String label = null;
        if (isLeft) leftLabel = null;
        else rightLabel = null;
        if (stringID >= 0)
        {
            AppCanvas.needsRepaint = true;
            label = new String(portinglib.Strings.get(stringID));
        }
        if (isLeft) leftLabel = label;
        else rightLabel = label;
    }
    
    int getSelectedIndex()
    {
        return selectedIndex;
    }
    
    int getItemCount()
    {
        return itemCount;
    }
    
    /**
     * Out-of-range indexes are ignored, and disabling the selected item does not move the
     * selection.
     */
    void setItemEnabled(int index, boolean enabled)
    {
        if (index >= 0 && index < itemCount)
        {
            if (enabled) itemFlags[index] &= ~0x1;
            else itemFlags[index] |= 0x1;
        }
    }
    
    final String getItem(int i)
    {
        return items[i];
    }
    
    /**
     * Clamps against `capacity`, not `itemCount`, so with capacity 5 and two items an index of 4
     * is kept; with capacity 0 the result is 0.
     */
    public void setSelectedIndex(int i)
    {
        if (i >= capacity) i = capacity - 1;
        if (i < 0) i = 0;
        selectedIndex = i;
    }
    
    /**
     * Wraps to 170 minus twice the padding and measures rows in font 5, although the text is
     * wrapped and drawn in font 6. Example with padding 2, rowHeight 14 and 20 lines: 4 + 280 -
     * 210 = 74 pixels of scroll, which equals 280 minus the 206-pixel box.
     */
    void layoutText()
    {
        AppCanvas.needsRepaint = true;
        if (message == null) return;
        rowHeight = 2 + portinglib.GraphicsContext.fontHeight(5);
        int displayW = 170;
        int viewportW = displayW - 2 * padding;
        wrappedLines = wrapText(message, viewportW, 6);
        lineCount = wrappedLines.length;
        int viewportH = 210;
        maxScroll = 2 * padding + lineCount * rowHeight - viewportH;
        if (maxScroll < 0) maxScroll = 0;
    }    
}
