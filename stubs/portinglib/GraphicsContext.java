/*
 * Stand-in for the porting library's graphics context, which no registry serves. It draws for
 * real with java.awt into the image it is given, and holds only the members the program calls.
 */
package portinglib;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import javax.imageio.ImageIO;

public final class GraphicsContext
{
    static final int HCENTER = 1;
    
    static final int VCENTER = 2;
    
    static final int RIGHT = 8;
    
    static final int BOTTOM = 32;
    
    /**
     * Font ids 4, 5 and 6: disabled items, items and labels, message text.
     */
    private static final Font[] FONTS = {
        new Font(Font.SANS_SERIF, Font.ITALIC, 11),
        new Font(Font.SANS_SERIF, Font.BOLD, 11),
        new Font(Font.SANS_SERIF, Font.PLAIN, 11)
    };
    
    /**
     * Measures with the same fonts and default hints that the drawing uses.
     */
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
    
    private static final HashMap<Integer, BufferedImage> images = new HashMap<Integer, BufferedImage>();
    
    private final Graphics2D g;
    
    private int rectStyle = 1;
    
    private Color rectColor = Color.BLACK;
    
    public GraphicsContext(BufferedImage target)
    {
        g = target.createGraphics();
        g.setClip(0, 0, target.getWidth(), target.getHeight());
        g.setFont(FONTS[1]);
    }
    
    private static FontMetrics metrics(int fontId)
    {
        return MEASURE.getFontMetrics(FONTS[fontId - 4]);
    }
    
    public static int charWidth(int fontId, char ch)
    {
        return metrics(fontId).charWidth(ch);
    }
    
    /**
     * The advance of charWidth already holds the gap between characters.
     */
    public static int charSpacing(int fontId)
    {
        return 0;
    }
    
    public static int fontHeight(int fontId)
    {
        return metrics(fontId).getHeight();
    }
    
    private static BufferedImage image(int id)
    {
        BufferedImage image = images.get(id);
        if (image == null)
        {
            try
            {
                image = ImageIO.read(GraphicsContext.class.getResource("/img/" + id + ".png"));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            images.put(id, image);
        }
        return image;
    }
    
    public static int imageWidth(int id)
    {
        return image(id).getWidth();
    }
    
    public static int imageHeight(int id)
    {
        return image(id).getHeight();
    }
    
    /**
     * Anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32; left and top when unset.
     */
    private static int left(int x, int w, int anchor)
    {
        if ((anchor & HCENTER) != 0) return x - w / 2;
        if ((anchor & RIGHT) != 0) return x - w;
        return x;
    }
    
    private static int top(int y, int h, int anchor)
    {
        if ((anchor & VCENTER) != 0) return y - h / 2;
        if ((anchor & BOTTOM) != 0) return y - h;
        return y;
    }
    
    public void setClip(int x, int y, int w, int h)
    {
        g.setClip(x, y, w, h);
    }
    
    public int getClipX()
    {
        return g.getClipBounds().x;
    }
    
    public int getClipY()
    {
        return g.getClipBounds().y;
    }
    
    public int getClipWidth()
    {
        return g.getClipBounds().width;
    }
    
    public int getClipHeight()
    {
        return g.getClipBounds().height;
    }
    
    public void setColor(int rgb)
    {
        g.setColor(new Color(rgb));
    }
    
    public void fillRect(int x, int y, int w, int h)
    {
        g.fillRect(x, y, w, h);
    }
    
    public void setFont(int id)
    {
        g.setFont(FONTS[id - 4]);
    }
    
    public void drawString(String s, int x, int y, int anchor)
    {
        FontMetrics m = g.getFontMetrics();
        g.drawString(s, left(x, m.stringWidth(s), anchor), top(y, m.getHeight(), anchor) + m.getAscent());
    }
    
    public void drawImage(int id, int x, int y, int anchor)
    {
        BufferedImage image = image(id);
        g.drawImage(image, left(x, image.getWidth(), anchor), top(y, image.getHeight(), anchor), null);
    }
    
    /**
     * Transform 0, none, is the only one the program uses and the only one drawn here.
     */
    public void drawImageTransformed(int id, int x, int y, int anchor, int transform)
    {
        if (transform != 0) throw new UnsupportedOperationException("transform " + transform);
        drawImage(id, x, y, anchor);
    }
    
    /**
     * 1 fills the rectangles of paintRect, 2 outlines them.
     */
    public void setRectStyle(int style)
    {
        rectStyle = style;
    }
    
    public void setRectColor(int rgb)
    {
        rectColor = new Color(rgb);
    }
    
    /**
     * Paints in the rect colour; an outline covers w by h pixels, like the fill.
     */
    public void paintRect(int x, int y, int w, int h)
    {
        Color color = g.getColor();
        g.setColor(rectColor);
        if (rectStyle == 2) g.drawRect(x, y, w - 1, h - 1);
        else g.fillRect(x, y, w, h);
        g.setColor(color);
    }
}
