package engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A panel drawn from one image, by default the sheet named after its id.
 */
public final class SpritePanel {

    private Image image;

    public SpritePanel(int id, Image image) {
        this.image = image != null ? image : loadSheet(String.valueOf(id));
    }

    public final void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static Image loadSheet(String name) {
        return GraphicsUtil.loadImage(null, "/image/" + name + ".png");
    }
}
