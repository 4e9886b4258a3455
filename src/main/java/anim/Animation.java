package anim;

import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (see GAPS.md)
public final class Animation {
    public static Animation load(String name) { return null; }
    public static Animation load(String name, Animation partner) { return null; }
    public static Animation load(Animation animation) { return null; }
    public static void reset() { }
    public final void draw(int x, int y, Graphics g) { }
    public final void advance() { }
    public final boolean isFinished() { return true; }
    public final int getFrameIndex() { return 0; }
    public final int getFrameCount() { return 1; }
    public final void rewind() { }
    public final boolean overlaps(int dx, int dy, int width, int height) { return false; }
}
