package userapp;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Does the caller's part: opens the dialog in each of the five styles with the message and items
 * of the command line, presses down once, ticks once and paints when a repaint is asked for.
 */
final class ChoiceDialogExample
{
    /**
     * Every argument after the message becomes an item, and the loop sizes each dialog to hold
     * exactly those.
     */
    public static void main(String[] args) throws Exception
    {
        // The keys need at least one item to move to.
        if (args.length < 2)
        {
            System.err.println("usage: ChoiceDialogExample <message> <item> [item ...]");
            System.exit(2);
        }
        ChoiceDialog dialog = new ChoiceDialog();
        // Takes each int from 0 up to STYLE_TIMED as a style, so STYLE_TIMED must be the last one.
        for (int style = 0; style <= ChoiceDialog.STYLE_TIMED; style++)
        {
            // Opening again on the same object drops the items of the previous style, so they are
            // added anew each time.
            dialog.open(args.length - 1, style);
            dialog.setMessage(args[0]);
            for (int i = 1; i < args.length; i++) dialog.addItem(args[i]);
            if (style == ChoiceDialog.STYLE_LIST) dialog.setHintById(52);
            if (style == ChoiceDialog.STYLE_TIMED) dialog.setIconAndTint(723, 0x602020);
            dialog.handleKeyPressed(-2);
            dialog.handleKeyReleased(-2);
            dialog.tick(100);
            if (AppCanvas.needsRepaint)
            {
                BufferedImage image = new BufferedImage(AppCanvas.screenWidth(), AppCanvas.screenHeight(), BufferedImage.TYPE_INT_RGB);
                dialog.paint(new portinglib.GraphicsContext(image));
                // Cleared after painting, so the next style writes an image only if its own steps
                // ask for a repaint.
                AppCanvas.needsRepaint = false;
                // ImageIO.write does not create the target folder; it must already exist.
                ImageIO.write(image, "png", new File("target/choice-dialog-" + style + ".png"));
            }
            int selected = dialog.getSelectedIndex();
            System.out.println("style " + style + ": selected " + selected + " \"" + dialog.getItem(selected) + "\", maxScroll " + dialog.maxScroll + ", timed out " + dialog.isTimedOut());
        }
    }
}
