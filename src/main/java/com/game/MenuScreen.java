package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that lives in a level: the player, enemies (Pickup), containers (Monster)
 * and items (Bonus). It is not a screen; the running LevelScreen updates and draws these once a
 * frame.
 */
public class MenuScreen {
    /** Position in level coordinates: x the centre, y the standing y (the feet are 8 px lower). */
    public int x;
    public int y;
    /** 2 faces left, 3 faces right. */
    public byte facing;
    public String levelName;
    public int levelNum;
    /** Damage the player takes from the hit that put it into state 2. */
    public int hitMonsterHp;
    /** Knock-back step of that hit; Player moves it by 20 px a frame. */
    public int slideSpeed;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * One frame of behaviour. The base has none: each kind of object extends this, and Player
     * still calls it last.
     */
    public void update(int keyStates, int pointerX, int pointerY) {
    }

    /**
     * Draws the object with the view's left and top edges at cameraX and cameraY. The base draws
     * nothing.
     */
    public void render(Graphics g, int cameraX, int cameraY) {
    }
}
