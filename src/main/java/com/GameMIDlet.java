package com;

import com.game.GameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas, which runs the game on its own thread.
 */
public final class GameMIDlet extends MIDlet {

    public static GameMIDlet midlet;
    private GameCanvas canvas;

    public GameMIDlet() {
        midlet = this;
    }

    protected final void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
