package userapp;

/**
 * The backdrop behind the default dialog style: the whole screen in one colour.
 */
final class Background
{
    static void draw(portinglib.GraphicsContext g)
    {
        g.setColor(0x102040);
        // Covers every pixel, so nothing from earlier frames shows.
        g.fillRect(0, 0, AppCanvas.screenWidth(), AppCanvas.screenHeight());
    }
}
