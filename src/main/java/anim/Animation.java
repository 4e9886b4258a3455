package anim;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A frame sequence read from the resource /anim/&lt;name&gt;.txt. Its first line is the image path
 * and 1 (loops) or 0 (closes: stays on its last frame); each further line is one frame as ten
 * numbers: source region x y w h, draw offset ox oy from the anchor, body box bx by bw bh. The
 * body box is given in the owner's coordinates, the ones its callers give to overlaps (Player's
 * x, y while it draws at y + 8). A mirrored sequence draws with TRANS_MIRROR and flips offsets and
 * boxes about the anchor, so one file serves both facings.
 */
public final class Animation {

    /** Parsed sequences by name, and images by path: each is read once, however many load it. */
    private static Hashtable sequences = new Hashtable();
    private static Hashtable images = new Hashtable();

    private Image image;
    private boolean loops;
    private int[][] frames;
    private boolean mirrored;
    private int index;
    private boolean finished;

    /**
     * A new instance each time, with its own frame index: GoldSprite and Player each step their own.
     * Null where the resource is missing.
     */
    public static Animation load(String name) {
        Animation a = (Animation) sequences.get(name);
        if (a == null) {
            a = read(name);
            if (a == null) {
                return null;
            }
            sequences.put(name, a);
        }
        return copy(a, false);
    }

    /** The sequence name, or where it is missing its partner mirrored (the right-facing twins). */
    public static Animation load(String name, Animation partner) {
        Animation a = load(name);
        return a != null || partner == null ? a : copy(partner, true);
    }

    /** A mirrored copy, from its first frame. */
    public static Animation load(Animation animation) {
        return copy(animation, true);
    }

    /** Drops the cached sequences and images; instances already loaded keep theirs. */
    public static void reset() {
        sequences.clear();
        images.clear();
    }

    private static Animation copy(Animation a, boolean mirror) {
        Animation c = new Animation();
        c.image = a.image;
        c.loops = a.loops;
        c.frames = a.frames;
        c.mirrored = a.mirrored != mirror;
        return c;
    }

    private static Animation read(String name) {
        InputStream in = Animation.class.getResourceAsStream("/anim/" + name + ".txt");
        if (in == null) {
            return null;
        }
        try {
            Animation a = new Animation();
            String line = readLine(in);
            int space = line.indexOf(' ');
            String path = line.substring(0, space);
            a.loops = line.substring(space).trim().equals("1");
            a.image = (Image) images.get(path);
            if (a.image == null) {
                a.image = Image.createImage(path);
                images.put(path, a.image);
            }
            Vector v = new Vector();
            while ((line = readLine(in)) != null) {
                if (line.trim().length() > 0) {
                    v.addElement(numbers(line));
                }
            }
            in.close();
            a.frames = new int[v.size()][];
            v.copyInto(a.frames);
            return a;
        } catch (Exception e) {
            System.out.println("animation not loaded: " + name + " " + e);
            return null;
        }
    }

    /** One line without its end, or null at the end of the stream. */
    private static String readLine(InputStream in) throws java.io.IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    /** The ten space-separated numbers of a frame line. */
    private static int[] numbers(String line) {
        int[] values = new int[10];
        int n = 0;
        int start = -1;
        for (int i = 0; i <= line.length(); i++) {
            boolean gap = i == line.length() || line.charAt(i) <= ' ';
            if (!gap && start < 0) {
                start = i;
            } else if (gap && start >= 0) {
                values[n++] = Integer.parseInt(line.substring(start, i));
                start = -1;
            }
        }
        if (n != 10) {
            throw new IllegalArgumentException(line);
        }
        return values;
    }

    /** The current frame at anchor x, y plus its draw offset. */
    public final void draw(int x, int y, Graphics g) {
        int[] f = frames[index];
        if (mirrored) {
            g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_MIRROR, x - f[4] - f[2], y + f[5],
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_NONE, x + f[4], y + f[5],
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Player restarts a sequence with "while (getFrameIndex() != 0) advance();", also one that
     * ended earlier, so advance reaches frame 0 from anywhere: before the last frame it moves on;
     * on the last frame a looping sequence wraps, a closing one first becomes finished and stays
     * there, and once finished starts over (no longer finished).
     */
    public final void advance() {
        if (index < frames.length - 1) {
            index++;
        } else if (loops || finished) {
            index = 0;
            finished = false;
        } else {
            finished = true;
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final int getFrameIndex() {
        return index;
    }

    public final int getFrameCount() {
        return frames.length;
    }

    public final void rewind() {
        index = 0;
        finished = false;
    }

    /** Whether the box [dx, dx + width) x [dy, dy + height) meets the current frame's body box. */
    public final boolean overlaps(int dx, int dy, int width, int height) {
        int[] f = frames[index];
        int bx = mirrored ? -(f[6] + f[8]) : f[6];
        return dx < bx + f[8] && bx < dx + width && dy < f[7] + f[9] && f[7] < dy + height;
    }
}
