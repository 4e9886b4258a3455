package com.game;

import javax.microedition.lcdui.Canvas;

/**
 * Key state: the keys held now, and the keys pressed during the frame before the last update().
 * A press arrives on the event thread at any time, also after the screens have read the keys and
 * before GameCanvas.run calls update(); it is kept for the next frame so that none is lost.
 */
public final class KeyInput {

    private static final int UP = 1;
    private static final int DOWN = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int FIRE = 16;
    private static final int LEFT_SOFT = 32;
    private static final int RIGHT_SOFT = 64;

    private static int held;
    private static int pressed;
    private static int arrived;

    public static synchronized void press(int keyCode, Canvas canvas) {
        int key = toKey(keyCode, canvas);
        held |= key;
        arrived |= key;
    }

    public static synchronized void release(int keyCode, Canvas canvas) {
        held &= ~toKey(keyCode, canvas);
    }

    public static synchronized void update() {
        pressed = arrived;
        arrived = 0;
    }

    public static synchronized void clear() {
        held = 0;
        pressed = 0;
        arrived = 0;
    }

    // The digits named in the help text first, then the soft keys, then the canvas's game actions.
    private static int toKey(int keyCode, Canvas canvas) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                return UP;
            case Canvas.KEY_NUM8:
                return DOWN;
            case Canvas.KEY_NUM4:
                return LEFT;
            case Canvas.KEY_NUM6:
                return RIGHT;
            case Canvas.KEY_NUM5:
                return FIRE;
            case -6:
                return LEFT_SOFT;
            case -7:
                return RIGHT_SOFT;
            default:
                break;
        }
        int action;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (action) {
            case Canvas.UP:
                return UP;
            case Canvas.DOWN:
                return DOWN;
            case Canvas.LEFT:
                return LEFT;
            case Canvas.RIGHT:
                return RIGHT;
            case Canvas.FIRE:
                return FIRE;
            default:
                return 0;
        }
    }

    public static boolean isLeftSoftPressed() {
        return (pressed & LEFT_SOFT) != 0;
    }

    public static boolean isRightSoftPressed() {
        return (pressed & RIGHT_SOFT) != 0;
    }

    public static boolean isFirePressed() {
        return (pressed & FIRE) != 0;
    }

    public static boolean isUpPressed() {
        return (pressed & UP) != 0;
    }

    public static boolean isDownPressed() {
        return (pressed & DOWN) != 0;
    }

    public static boolean isLeftPressed() {
        return (pressed & LEFT) != 0;
    }

    public static boolean isRightPressed() {
        return (pressed & RIGHT) != 0;
    }

    public static boolean isLeftDown() {
        return (held & LEFT) != 0;
    }

    public static boolean isRightDown() {
        return (held & RIGHT) != 0;
    }

    public static boolean isFast() {
        return (held & UP) != 0;
    }
}
