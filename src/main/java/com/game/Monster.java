package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * A container. Struck while closed it shakes and loses a point of hp; at none left it cracks
 * (state 4). Struck again once cracked (Player sets state 2) it opens: it leaves the level and the
 * Bonus of its type is left in its place.
 * <p>
 * state: 0 closed, 4 cracked, 2 struck open.
 */
public final class Monster extends MenuScreen {
    /** Frames a struck container shakes. */
    private static final int SHAKE_TIME = 6;

    public int state;
    private GameData level;
    /** The Bonus type it holds, 0 to 15. */
    private int type;
    private boolean hit;
    /** Side of the box drawn. */
    private int size = 20;
    /** How far it shakes either way when struck. */
    private int speedX = 3;
    private int speedY = 2;
    /** Strikes before it cracks. */
    private int hp = 1;
    private int shake;

    public Monster(GameData level, int type, int x, int y) {
        this.level = level;
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public final int getType() {
        return type;
    }

    /** 1 while closed: only then does a strike count against hp. */
    public final int getMode() {
        return state == 0 ? 1 : 0;
    }

    public final void setHit(boolean hit) {
        this.hit = hit;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setSpeedX(int speedX) {
        this.speedX = speedX;
    }

    public final void setSpeedY(int speedY) {
        this.speedY = speedY;
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    public final void update(int keyStates, int pointerX, int pointerY) {
        if (shake > 0) {
            shake--;
        }
        if (!hit) {
            return;
        }
        hit = false;
        if (state == 2) {
            level.removeObject(this);
            level.getObjects().addElement(new Bonus(type, x, y));
        } else if (state == 0) {
            shake = SHAKE_TIME;
            if (--hp <= 0) {
                state = 4;
            }
        }
    }

    /** Placeholder art: a box of side size on the ground, a cracked one lighter and crossed. */
    public final void render(Graphics g, int cameraX, int cameraY) {
        int left = x - (size >> 1) - cameraX;
        int top = y + 8 - size - cameraY;
        if (shake > 0) {
            // Alternate sides each frame.
            int side = (shake & 1) == 0 ? 1 : -1;
            left += side * speedX;
            top -= speedY * (shake & 1);
        }
        g.setColor(state == 4 ? 0xd0a060 : 0x8b5a2b);
        g.fillRect(left, top, size, size);
        g.setColor(0x402010);
        g.drawRect(left, top, size - 1, size - 1);
        if (state == 4) {
            g.drawLine(left, top, left + size - 1, top + size - 1);
        }
    }
}
