package engine;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing, text and input helpers shared by the screens.
 */
public final class GraphicsUtil {

    public static int screenWidth;

    public static boolean hitTest(int x, int y, int left, int top, int width, int height) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /**
     * Returns image when it is already loaded, otherwise the image at path, or null where it is
     * missing.
     */
    public static Image loadImage(Image image, String path) {
        if (image != null) {
            return image;
        }
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("image not loaded: " + path + " " + e);
            return null;
        }
    }

    public static void drawRegion(Graphics g, Image image, int sx, int sy, int width, int height,
            int transform, int x, int y, int anchor) {
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        g.drawRegion(image, sx, sy, width, height, transform, x, y, anchor);
    }

    public static void drawText(Graphics g, String text, int x, int y) {
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws text in colour over a one-pixel outline; -1 is white.
     */
    public static void drawText(Graphics g, String text, int colour, int outline, int x, int y,
            int anchor) {
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(colour == -1 ? 0xffffff : colour);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Breaks text into lines no wider than width in the default font, and at each '\n'.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = wrap(Font.getDefaultFont(), text, width);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Lays text out in rows no wider than width, each a Vector holding its TextRow.
     */
    public static Vector layoutRows(Font font, String text, int width) {
        Vector lines = wrap(font, text, width);
        Vector rows = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            Vector row = new Vector();
            row.addElement(new TextRow((String) lines.elementAt(i)));
            rows.addElement(row);
        }
        return rows;
    }

    private static Vector wrap(Font font, String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        return lines;
    }

    /**
     * Marks the two 40x20 soft-key touch boxes in the bottom corners.
     */
    public static void drawPointer(Graphics g, Canvas canvas) {
        int height = canvas.getHeight();
        g.drawRect(0, height - 20, 39, 19);
        g.drawRect(canvas.getWidth() - 40, height - 20, 39, 19);
    }

    /**
     * Digit d gives 128 &lt;&lt; d, '*' 1 &lt;&lt; 17 and '#' 1 &lt;&lt; 18; other codes are
     * returned unchanged.
     */
    public static int mapKey(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 128 << (keyCode - Canvas.KEY_NUM0);
        }
        if (keyCode == Canvas.KEY_STAR) {
            return 1 << 17;
        }
        if (keyCode == Canvas.KEY_POUND) {
            return 1 << 18;
        }
        return keyCode;
    }
}
