package engine;

import javax.microedition.lcdui.Graphics;

/**
 * One screen in a chain. Input goes to the last screen of the chain; drawing runs from the first
 * to the last, so a screen appended on top draws over the ones before it.
 */
public abstract class CanvasScreen {

    private CanvasScreen next;

    public abstract void handleInput(int action, int x, int y);

    public abstract void render(Graphics g);

    public final void update(int action, int x, int y) {
        CanvasScreen last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.handleInput(action, x, y);
    }

    public final void draw(Graphics g) {
        for (CanvasScreen screen = this; screen != null; screen = screen.next) {
            screen.render(g);
        }
    }

    public final CanvasScreen getNext() {
        return next;
    }

    public final void append(CanvasScreen screen) {
        CanvasScreen last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = screen;
    }

    /**
     * Drops every screen after this one.
     */
    public final void remove() {
        next = null;
    }
}
