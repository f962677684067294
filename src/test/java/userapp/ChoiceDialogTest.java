/*
 * Tests for the choice dialog that open it with a capacity and a style, feed it items, keys and
 * ticks, and then check its fields, selection, scrolling, timeout and painted pixels. The helpers
 * build a fresh dialog, paint it into a screen-sized image through GraphicsContext, search a
 * rectangle of that image for a colour, and measure text in font 6, which the stub uses for
 * message text. Each test builds its own dialogs, so no state is shared between tests.
 */
package userapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.Test;

public class ChoiceDialogTest
{
    /**
     * Repeating the sentence eight times makes the wrapped message longer than the text area,
     * which the scroll tests need so that maxScroll is above zero.
     */
    static final String LONG = "A message long enough to need more lines than the text area holds. ".repeat(8);
    
    static ChoiceDialog open(int capacity, int type, String... items)
    {
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.open(capacity, type);
        for (String item : items) dialog.addItem(item);
        return dialog;
    }
    
    static BufferedImage paint(ChoiceDialog dialog)
    {
        BufferedImage image = new BufferedImage(AppCanvas.screenWidth(), AppCanvas.screenHeight(), BufferedImage.TYPE_INT_RGB);
        dialog.paint(new portinglib.GraphicsContext(image));
        return image;
    }
    
    /**
     * Scans the half-open rectangle from x0 to x1 and from y0 to y1, and returns on the first
     * match. The alpha byte is masked off because getRGB on a TYPE_INT_RGB image reports alpha as
     * 0xff.
     */
    static boolean holds(BufferedImage image, int x0, int y0, int x1, int y1, int rgb)
    {
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb) return true;
        return false;
    }
    
    /**
     * Adds each character's width plus spacing, then takes off one spacing, so n characters have n
     * - 1 gaps. With the stub's spacing of 0, the result is just the sum of advances, and an empty
     * string gives 0.
     */
    static int width(String s)
    {
        int w = 0;
        for (char ch : s.toCharArray()) w += portinglib.GraphicsContext.charWidth(6, ch) + portinglib.GraphicsContext.charSpacing(6);
        return w - portinglib.GraphicsContext.charSpacing(6);
    }
    
    @Test
    public void openTakesSoftLabelsFromTheStringTableAndClearsEarlierItems()
    {
        ChoiceDialog dialog = open(2, ChoiceDialog.STYLE_CONFIRM, "a");
        assertEquals(portinglib.Strings.get(50), dialog.leftLabel);
        assertEquals(portinglib.Strings.get(51), dialog.rightLabel);
        dialog.open(2, ChoiceDialog.STYLE_LIST);
        assertNull(dialog.leftLabel);
        assertEquals(portinglib.Strings.get(51), dialog.rightLabel);
        assertEquals(0, dialog.getItemCount());
        assertNull(dialog.getItem(0));
        dialog.open(2, ChoiceDialog.STYLE_SLIDER);
        assertEquals(portinglib.Strings.get(48), dialog.leftLabel);
        assertEquals(portinglib.Strings.get(49), dialog.rightLabel);
    }
    
    @Test
    public void itemsAreStoredUpToCapacity()
    {
        ChoiceDialog dialog = open(2, ChoiceDialog.STYLE_DEFAULT);
        assertTrue(dialog.addItem("a"));
        assertTrue(dialog.addItemById(50));
        assertFalse(dialog.addItem("c"));
        assertEquals(2, dialog.getItemCount());
        assertEquals("a", dialog.getItem(0));
        assertEquals(portinglib.Strings.get(50), dialog.getItem(1));
    }
    
    @Test
    public void messageWrapsWithinTheWidthAndSetsMaxScroll()
    {
        // The width is exactly that of "aa bb", so "cc" starts a new line and the newline forces
        // "dd" onto its own line. A word wider than the width is split, as "abcdef" shows, and
        // empty text gives one empty line.
        assertArrayEquals(new String[] {"aa bb", "cc", "dd"}, ChoiceDialog.wrapText("aa bb cc\ndd", width("aa bb"), 6));
        assertArrayEquals(new String[] {"abc", "def"}, ChoiceDialog.wrapText("abcdef", width("abc"), 6));
        assertArrayEquals(new String[] {""}, ChoiceDialog.wrapText("", 100, 6));
        ChoiceDialog dialog = open(0, ChoiceDialog.STYLE_CONFIRM);
        dialog.setMessage(LONG);
        assertTrue(dialog.maxScroll > 0);
        dialog.setMessage("Short");
        assertEquals(0, dialog.maxScroll);
    }
    
    @Test
    public void keysMoveTheSelectionOrScroll()
    {
        ChoiceDialog dialog = open(3, ChoiceDialog.STYLE_DEFAULT, "a", "b", "c");
        // With item 1 disabled, each move skips it: -2 and 56 move down, -1 and 50 move up, and
        // both ends wrap around, so the selection goes 0, 2, 0, 2, 0.
        dialog.setItemEnabled(1, false);
        assertTrue(dialog.handleKeyPressed(-2));
        assertEquals(2, dialog.getSelectedIndex());
        dialog.handleKeyPressed(56);
        assertEquals(0, dialog.getSelectedIndex());
        dialog.handleKeyPressed(-1);
        assertEquals(2, dialog.getSelectedIndex());
        dialog.handleKeyPressed(50);
        assertEquals(0, dialog.getSelectedIndex());
        
        // In the list style, keys only set the scroll flags while they are held, and releasing
        // them clears the flags. The selection stays at 0.
        dialog = open(1, ChoiceDialog.STYLE_LIST, "a");
        assertTrue(dialog.handleKeyPressed(56));
        assertTrue(dialog.scrollDown);
        assertTrue(dialog.handleKeyReleased(56));
        assertFalse(dialog.scrollDown);
        dialog.handleKeyPressed(-1);
        assertTrue(dialog.scrollUp);
        dialog.handleKeyReleased(-1);
        assertFalse(dialog.scrollUp);
        assertEquals(0, dialog.getSelectedIndex());
        
        dialog = open(2, ChoiceDialog.STYLE_SLIDER, "a", "b");
        // The slider style does not consume the down key.
        assertFalse(dialog.handleKeyPressed(-2));
        assertEquals(0, dialog.getSelectedIndex());
    }
    
    @Test
    public void tickScrollsTheListAndCountsDownTheTimedStyle()
    {
        ChoiceDialog dialog = open(0, ChoiceDialog.STYLE_LIST);
        dialog.setMessage(LONG);
        dialog.handleKeyPressed(-2);
        // Holding down for one 50 ms tick moves the offset by 8. A hundred more ticks would pass
        // the end, so the offset is expected to stop at maxScroll.
        dialog.tick(50);
        assertEquals(8, dialog.scrollOffset);
        for (int i = 0; i < 100; i++) dialog.tick(50);
        assertEquals(dialog.maxScroll, dialog.scrollOffset);
        assertFalse(dialog.isTimedOut());
        
        dialog = open(0, ChoiceDialog.STYLE_TIMED);
        // After 2000 ms the timed style has not yet timed out, but one more millisecond times it
        // out.
        dialog.tick(2000);
        assertFalse(dialog.isTimedOut());
        dialog.tick(1);
        assertTrue(dialog.isTimedOut());
    }
    
    @Test
    public void paintTintsTheTimedStyleAndDrawsTheConfirmMessageAndLabels()
    {
        ChoiceDialog dialog = open(0, ChoiceDialog.STYLE_TIMED);
        dialog.setIconAndTint(723, 0x123456);
        BufferedImage image = paint(dialog);
        // Checking two opposite corners shows that the tint fills the whole 240 by 320 screen.
        assertEquals(0x123456, image.getRGB(0, 0) & 0xffffff);
        assertEquals(0x123456, image.getRGB(239, 319) & 0xffffff);
        
        dialog = open(0, ChoiceDialog.STYLE_CONFIRM);
        dialog.setMessage("Hello there");
        image = paint(dialog);
        // The colour is expected inside the message box and in both bottom corners for the soft
        // labels, but not in the top 60 rows.
        assertTrue(holds(image, 27, 67, 193, 273, 6332671));
        assertFalse(holds(image, 0, 0, 240, 60, 6332671));
        assertTrue(holds(image, 15, 290, 80, 318, 6332671));
        assertTrue(holds(image, 160, 290, 225, 318, 6332671));
    }
    
    @Test
    public void barGraphFillsItsPercentOfTheBar()
    {
        ChoiceDialog dialog = open(0, ChoiceDialog.STYLE_CONFIRM);
        dialog.setMessage("Bars");
        BufferedImage image = new BufferedImage(AppCanvas.screenWidth(), AppCanvas.screenHeight(), BufferedImage.TYPE_INT_RGB);
        dialog.drawBarGraph(new portinglib.GraphicsContext(image), 1, new int[] {0}, new int[] {50});
        assertEquals(0xffff00, image.getRGB(27 + 40, 69) & 0xffffff);
        assertEquals(0xffff00, image.getRGB(27 + 75, 69) & 0xffffff);
        // The image is not cleared first, so pixels outside the yellow fill keep the value 0.
        assertEquals(0, image.getRGB(27 + 100, 69) & 0xffffff);
    }
}
