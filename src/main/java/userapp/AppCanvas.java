package userapp;

/**
 * The program's canvas, as far as the dialogs use it: the repaint flag and the screen size.
 */
final class AppCanvas
{
    /**
     * Set by whatever changes what is shown; the paint loop paints and clears it.
     */
    static boolean needsRepaint = false;
    
    /**
     * The 240 by 320 screen that the dialog layouts are drawn for.
     */
    static int screenWidth()
    {
        // Fixed sizes: the tests check pixel (239, 319) as the far corner.
        return 240;
    }
    
    static int screenHeight()
    {
        return 320;
    }
}
