package com.game;

import java.lang.reflect.Field;

import com.GameMIDlet;
import com.game.screen.LevelScreen;

import engine.CanvasScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host and drives it by
 * the keys and taps a player would use.
 */
public final class Host {

    /** The device's key codes: arrows, fire, soft keys. Digits are '0'..'9', '*' and '#'. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static GameCanvas canvas;

    /** Starts the MIDlet (again, if it ran before) and waits for its canvas. */
    public static GameCanvas start() throws Exception {
        return start("memory");
    }

    /**
     * Starts the MIDlet with that record store: "memory", new each start, or "file", kept under
     * user.home across starts.
     */
    public static GameCanvas start(String rms) throws Exception {
        GameMIDlet last = GameMIDlet.midlet;
        if (canvas != null) {
            // The canvas of the last run would go on running its screens beside the new one.
            Field running = GameCanvas.class.getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(canvas, false);
        }
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", rms,
                "--appclassloader", "system", "com.GameMIDlet"});
        for (int i = 0; i < 200 && (GameMIDlet.midlet == last || !running()
                || !(Display.getDisplay(GameMIDlet.midlet).getCurrent() instanceof GameCanvas)); i++) {
            Thread.sleep(50);
        }
        canvas = (GameCanvas) Display.getDisplay(GameMIDlet.midlet).getCurrent();
        KeyInput.clear();
        // Hiding the last run's canvas set this static, which no new VM clears here.
        GameCanvas.paused = false;
        return canvas;
    }

    /** From the start: splash, music prompt (no), story skipped: the main menu is up. */
    public static void toMenu() throws Exception {
        start();
        waitFor(com.game.ui.SoundPromptScreen.class);
        key(RIGHT_SOFT, 3);
        CanvasScreen menu = waitFor(com.game.screen.StartScreen.class);
        key(RIGHT_SOFT, 3);
        for (int i = 0; i < 50 && getInt(menu, "state") != 2; i++) {
            frames(1);
        }
    }

    /** From the main menu: start game, first chapter, its first stage. */
    public static LevelScreen toFirstStage() throws Exception {
        key(FIRE, 3);
        waitFor(com.game.screen.OptionScreen.class);
        key(FIRE, 3);
        waitFor(com.game.screen.StoryScreen.class);
        key(FIRE, 3);
        return (LevelScreen) waitFor(LevelScreen.class);
    }

    /**
     * Plays the running stage as a player would: walks at the nearest enemy, strikes it, jumps the
     * walls on the way, and once the stage is complete walks into the exit. Returns when the level
     * screen is gone or after about maxFrames frames.
     */
    public static void playStage(int maxFrames) throws Exception {
        LevelScreen level = LevelScreen.hud;
        int held = 0;
        for (int frame = 0; frame < maxFrames && top() == level; frame++) {
            Player player = level.player;
            int target = level.getPortalX();
            if (!level.isLevelComplete) {
                target = Integer.MAX_VALUE;
                java.util.Vector objects = level.level.getObjects();
                for (int i = 0; i < objects.size(); i++) {
                    Object o = objects.elementAt(i);
                    if (o instanceof Pickup && ((Pickup) o).isActive()
                            && Math.abs(((Pickup) o).getX() - player.x) < Math.abs(target - player.x)) {
                        target = ((Pickup) o).getX();
                    }
                }
            }
            int distance = target - player.x;
            int want = distance > 0 ? RIGHT : LEFT;
            // A strike reaches 45 px ahead and half the enemy's width beyond: strike before it
            // comes close enough to touch. A fresh turn would make fire a dash, so wait that out.
            if (!level.isLevelComplete && Math.abs(distance) < 55) {
                if (held != 0) {
                    release(held);
                    held = 0;
                }
                if (player.facing != (distance > 0 ? 3 : 2)) {
                    key(want, 5);
                }
                key(FIRE, 2);
                frame += 4;
                continue;
            }
            if (held != want) {
                if (held != 0) {
                    release(held);
                }
                hold(want);
                held = want;
            }
            // A wall just ahead: back off, then jump it from far enough that the rise clears it.
            int row = player.y >> 4;
            if (player.state != 5 && !level.level.isFree(row, (player.x + (want == RIGHT ? 12 : -12)) >> 4)) {
                release(held);
                held = want == RIGHT ? LEFT : RIGHT;
                hold(held);
                frames(5);
                frame += 5;
                continue;
            }
            if (player.state != 5 && !level.level.isFree(row, (player.x + (want == RIGHT ? 40 : -40)) >> 4)) {
                key(UP, 0);
            }
            frames(1);
        }
        if (held != 0 && running()) {
            release(held);
        }
    }

    /**
     * Holds the running stage still (LevelScreen.setActive) while a test sets up its objects, so
     * the game loop does not walk them meanwhile; resume() lets it go on.
     */
    public static void pause() throws Exception {
        LevelScreen.hud.setActive(false);
        frames(1);
    }

    public static void resume() {
        LevelScreen.hud.setActive(true);
    }

    /** Takes the enemies out of the running stage, for tests of what they would disturb. */
    public static void clearEnemies() throws Exception {
        pause();
        java.util.Vector objects = LevelScreen.hud.level.getObjects();
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.elementAt(i) instanceof Pickup) {
                objects.removeElementAt(i);
            }
        }
        resume();
    }

    /** True while the MIDlet has not been destroyed. */
    public static boolean running() {
        return MIDletBridge.getMIDletContext(GameMIDlet.midlet) != null;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(GameMIDlet.midlet).getDisplayAccess();
    }

    /** Presses and releases a key, then lets the game run the given number of frames. */
    public static void key(int keyCode, int frames) throws Exception {
        display().keyPressed(keyCode);
        frames(2);
        if (running()) {
            display().keyReleased(keyCode);
        }
        frames(frames);
    }

    public static void hold(int keyCode) {
        display().keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        display().keyReleased(keyCode);
    }

    public static void tap(int x, int y, int frames) throws Exception {
        display().pointerPressed(x, y);
        frames(2);
        display().pointerReleased(x, y);
        frames(frames);
    }

    /** Lets the game loop run about n frames of 50 ms. */
    public static void frames(int n) throws Exception {
        Thread.sleep(n * 60L);
    }

    /** The screen that takes input: the last of the canvas's chain. */
    public static CanvasScreen top() throws Exception {
        CanvasScreen s = (CanvasScreen) get(canvas, "rootScreen");
        while (s.getNext() != null) {
            s = s.getNext();
        }
        return s;
    }

    /** Waits up to 10 s for a screen of that class on top, and returns it. */
    public static CanvasScreen waitFor(Class type) throws Exception {
        for (int i = 0; i < 200 && !type.isInstance(top()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(top())) {
            throw new AssertionError("expected " + type.getName() + " on top, found " + top());
        }
        return top();
    }

    /** A private field of the game's own objects, for the checks. */
    public static Object get(Object owner, String name) throws Exception {
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static int getInt(Object owner, String name) throws Exception {
        return ((Number) get(owner, name)).intValue();
    }

    /** Paints the whole screen chain into an off-screen image, as the host does; throws what it throws. */
    public static Image paint() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        display().paint(image.getGraphics());
        return image;
    }

    /** The colour of one pixel of an image. */
    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
