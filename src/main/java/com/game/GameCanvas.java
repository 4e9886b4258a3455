/*
 * Runs a game loop on its own thread and sends input and painting through a chain of CanvasScreen
 * objects that starts at rootScreen. Key and pointer callbacks run on the UI thread and only store
 * the latest action and pointer position in fields. Each loop pass hands those fields to
 * rootScreen.update, asks for a repaint, advances KeyInput, and then sleeps out the rest of
 * frameDelay. pushScreen adds to the chain, setScreen replaces it, and popScreen asks the
 * next-to-last screen to remove itself. hideNotify pushes a PauseScreen only while the static
 * paused flag is clear.
 */
package com.game;

import com.game.screen.PauseScreen;
import com.game.screen.SplashScreen;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that runs the game loop on its own thread and draws the active screen chain, which starts
 * at rootScreen.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Target frame length in milliseconds. run() sleeps only the part of it that the frame's own
     * work did not use.
     */
    public long frameDelay;
    public SoundManager audio;
    public static Font smallFont;
    public static Font mediumFont;
    public static Font largeBoldFont;
    /**
     * Shared across all canvases. hideNotify sets it just before pushing a PauseScreen and pushes
     * one only while it is false.
     */
    public static boolean paused;
    private boolean running;

    private CanvasScreen rootScreen;
    /**
     * Action from the latest key event: a bit from keyToAction, or 99 after any key release.
     */
    private int lastAction;
    private Graphics tempGraphics;
    /**
     * While true, run() moves the pointer far off-screen after each update, so a press is seen by
     * only one frame.
     */
    private boolean resetPointer;
    private int pointerX;
    private int pointerY;

    public GameCanvas() {
        this.running = true;
        this.frameDelay = 50L;
        this.resetPointer = true;
        this.audio = null;
        this.audio = SoundManager.getInstance();
        this.setFullScreenMode(true);
        GraphicsUtil.screenWidth = this.getWidth();
        this.rootScreen = new SplashScreen(this);
        // The loop thread starts only after rootScreen is set, because run() calls
        // rootScreen.update() on its first pass.
        new Thread(this).start();
    }

    @Override
    public final void run() {
        while (this.running) {
            final long frameStart = System.currentTimeMillis();
            // The input fields are written by UI-thread callbacks, so an event that arrives
            // mid-frame is seen on the next pass.
            this.rootScreen.update(this.lastAction, this.pointerX, this.pointerY);
            if (this.resetPointer) {
                // 99999 lies far outside any real screen, so pointer hit tests fail until the next
                // press.
                this.pointerX = 99999;
                this.pointerY = 99999;
            }
            this.repaint();
            // KeyInput advances once per frame, after the screen has read this frame's input.
            KeyInput.update();
            final long frameEnd = System.currentTimeMillis();
            try {
                // With frameDelay 50 and a frame that took 12 ms, the sleep is 38 ms. A frame of
                // 50 ms or more skips the sleep.
                if (frameEnd - frameStart < this.frameDelay) {
                    Thread.sleep(this.frameDelay - (frameEnd - frameStart));
                }
            } catch (InterruptedException ex) {
            }
        }
    }

    @Override
    public final void hideNotify() {
        // Key state is dropped on hide so that no key stays held across it.
        KeyInput.clear();
        if (this.rootScreen != null) {
            // The paused flag stops a second PauseScreen from being pushed while the flag stays
            // set.
            if (!GameCanvas.paused) {
                GameCanvas.paused = true;
                this.pushScreen(new PauseScreen(this, this.audio.isEnabled()));
            }
            // Playback stops on every hide while sound is enabled, even when a pause screen is
            // already up.
            if (this.audio.isEnabled()) {
                SoundManager.getInstance().stop();
            }
        }
    }

    @Override
    protected final void paint(final Graphics tempGraphics) {
        // Keeps this Graphics for getFont, so getFont needs at least one paint to have happened
        // first.
        this.tempGraphics = tempGraphics;
        this.rootScreen.draw(tempGraphics);
        tempGraphics.setColor(16777215);
    }

    @Override
    protected final void keyPressed(final int keyCode) {
        if (this.running) {
            KeyInput.press(keyCode, this);
            // Presses are recorded only while running is true.
            this.lastAction = keyToAction(keyCode);
        }
    }

    @Override
    protected final void keyReleased(final int keyCode) {
        KeyInput.release(keyCode, this);
        // Any release overwrites lastAction with 99, whichever key went up.
        this.lastAction = 99;
    }

    @Override
    protected final void keyRepeated(final int keyCode) {
        // Repeats refresh lastAction without passing through KeyInput.press.
        this.lastAction = keyToAction(keyCode);
    }

    @Override
    protected final void pointerPressed(final int pointerX, final int pointerY) {
        this.pointerX = pointerX;
        this.pointerY = pointerY;
    }

    @Override
    protected final void pointerReleased(final int x, final int y) {
        // -1,-1 marks the pointer as lifted, and the release position is not used.
        this.pointerY = -1;
        this.pointerX = -1;
    }

    // Maps the standard direction and soft key codes to action bits; other keys go through GraphicsUtil
    private static int keyToAction(final int keyCode) {
        // -999 marks a code that none of the seven cases matched.
        int action = -999;
        switch (keyCode) {
            // Codes -1 to -7 map to single bits 1, 2, 4 and so on up to 64. For example, -5 gives
            // 16 and -6 gives 32.
            case -1: {
                action = 1;
                break;
            }
            case -2: {
                action = 2;
                break;
            }
            case -3: {
                action = 4;
                break;
            }
            case -4: {
                action = 8;
                break;
            }
            case -5: {
                action = 16;
                break;
            }
            case -6: {
                action = 32;
                break;
            }
            case -7: {
                action = 64;
                break;
            }
            default: {
                break;
            }
        }
        if (action == -999) {
            action = GraphicsUtil.mapKey(keyCode);
        }
        return action;
    }

    /**
     * Walks to the last screen while tracking the one before it, then calls remove on that one. If
     * rootScreen is alone in the chain, previous stays null and nothing happens.
     */
    public final void popScreen() {
        CanvasScreen last = this.rootScreen;
        CanvasScreen previous = null;
        while (last.getNext() != null) {
            previous = last;
            last = last.getNext();
        }
        if (previous != null) {
            previous.remove();
        }
    }

    /**
     * An empty canvas takes the screen as its root; otherwise the screen goes to
     * rootScreen.append.
     */
    public final void pushScreen(final CanvasScreen canvasScreen) {
        if (this.rootScreen == null) {
            this.rootScreen = canvasScreen;
            return;
        }
        this.rootScreen.append(canvasScreen);
    }

    /**
     * Replaces the whole chain, so any screens that were appended to the old root are dropped
     * along with it.
     */
    public final void setScreen(final CanvasScreen rootScreen) {
        this.rootScreen = rootScreen;
    }

    public final Font getFont() {
        return this.tempGraphics.getFont();
    }

    public final void requestPointerReset(final boolean reset) {
        this.resetPointer = reset;
    }

    static {
        // MIDP Font.getFont(face, style, size) constants: system plain small, system plain medium,
        // and monospace bold large.
        GameCanvas.smallFont = Font.getFont(0, 0, 8);
        GameCanvas.mediumFont = Font.getFont(0, 0, 0);
        GameCanvas.largeBoldFont = Font.getFont(32, 1, 16);
        GameCanvas.paused = false;
    }
}
