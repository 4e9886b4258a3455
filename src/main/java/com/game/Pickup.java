package com.game;

import javax.microedition.lcdui.Graphics;

import com.game.screen.LevelScreen;

/**
 * An enemy. Kinds 1 to 10 are the common ones, 20 to 23 the larger one at the end of each
 * chapter. It walks at the player when near, hurts it on touch and takes the damage of the strikes
 * Player (and Projectile) report through setState(3), setCollected and setAmount.
 * <p>
 * state: 0 idle, 1 walking, 2 has just struck the player (cooling down), 3 hurt, 10 dead.
 */
public final class Pickup extends MenuScreen {
    /** Frames a strike on the player cools down (state 2), and a hurt one is stunned (state 3). */
    private static final int COOL_DOWN = 20;
    private static final int HURT_TIME = 6;
    /** An enemy comes at the player when it is this near. */
    private static final int SIGHT = 160;

    // Per kind, kinds 1..10 then 20..23 (see index). Width and height are the hit box Player
    // gives each kind, so what is drawn is what can be struck.
    private static final short[] WIDTH = { 50, 40, 90, 36, 40, 80, 40, 60, 50, 50, 80, 80, 80, 80 };
    private static final short[] HEIGHT = { 40, 70, 45, 42, 60, 60, 40, 40, 40, 40, 50, 70, 70, 70 };
    private static final short[] HP = { 60, 80, 100, 120, 150, 180, 210, 240, 270, 300, 600, 800, 1000, 1200 };
    private static final byte[] SPEED = { 2, 2, 2, 3, 2, 2, 4, 3, 3, 4, 2, 2, 3, 3 };
    private static final byte[] DAMAGE = { 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 80, 90, 100, 120 };
    private static final int[] COLOUR = { 0x40a040, 0x808040, 0x60c0c0, 0xa06030, 0x8060c0, 0x606060,
            0xc04080, 0x4060c0, 0xc0a020, 0xc02020, 0x206020, 0x602080, 0xa0a0a0, 0x800000 };

    public byte state;
    private GameData level;
    private int kind;
    private int subKind;
    private int width, height;
    private int hp;
    private boolean active = true;
    /** A strike has landed since the last update; amount is its damage. */
    private boolean collected;
    private int amount;
    /** Hits taken, counted by the strikers for kinds 21 to 23. */
    private int count;
    /** Frames spent in state 2 or 3. */
    private int timer;

    public Pickup(GameData level, int kind, int x, int y, int subKind) {
        this.level = level;
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.subKind = subKind;
        int i = index(kind);
        width = WIDTH[i];
        height = HEIGHT[i];
        hp = HP[i];
        facing = 2;
    }

    /** Table row of a kind: 1..10 give 0..9, 20..23 give 10..13. */
    private static int index(int kind) {
        return kind < 20 ? kind - 1 : kind - 10;
    }

    public final int getKind() {
        return kind;
    }

    public final int getSubKind() {
        return subKind;
    }

    /** False once dead. */
    public final boolean isActive() {
        return active;
    }

    public final byte getState() {
        return state;
    }

    /** Every state starts its own count of frames (a struck one is hurt for HURT_TIME anew). */
    public final void setState(byte state) {
        this.state = state;
        timer = 0;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCollected(boolean collected) {
        this.collected = collected;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void update(int keyStates, int pointerX, int pointerY) {
        if (state == 10) {
            return;
        }
        if (collected) {
            collected = false;
            hp -= amount;
            if (hp <= 0) {
                die();
                return;
            }
        }
        if (state == 2 || state == 3) {
            if (++timer < (state == 2 ? COOL_DOWN : HURT_TIME)) {
                return;
            }
            setState((byte) 0);
        }

        Player player = LevelScreen.hud.player;
        int distance = player.x - x;
        // It comes until its body meets the player's box (half a width plus 5 px), so it touches
        // a player who stands still.
        int reach = width >> 1;
        if (distance > -SIGHT && distance < SIGHT && (distance > reach || distance < -reach)) {
            int speed = SPEED[index(kind)];
            if (LevelScreen.hud.isFrostActive()) {
                speed >>= 1;
            }
            facing = distance < 0 ? (byte) 2 : (byte) 3;
            // The box at feet height, like the player's: the ground row under it does not block.
            if (level.canMove(x, y, speed, facing, width, 12)) {
                x += facing == 2 ? -speed : speed;
                state = 1;
            } else {
                state = 0;
            }
        } else {
            state = 0;
        }

        // The body spans y + 8 - height .. y + 8, the player's box x - 5 .. x + 5, y - 6 .. y + 6.
        if (player.state != 2 && player.state != 3 && player.x - 5 < x + (width >> 1)
                && player.x + 5 > x - (width >> 1) && player.y + 6 > y + 8 - height && player.y - 6 < y + 8) {
            player.hitMonsterHp = DAMAGE[index(kind)];
            player.slideSpeed = 0;
            player.setHurt(true);
            player.resetStun(0);
            // knockDir 2 pushes the player left, away from an enemy on its right.
            player.setKnockDir(player.x < x ? (byte) 2 : (byte) 3);
            player.setState((byte) 2);
            setState((byte) 2);
        }
    }

    /** Counts the kill and drops gold that falls onto the ground top, y + 8. */
    private void die() {
        setState((byte) 10);
        active = false;
        Player player = LevelScreen.hud.player;
        player.setKills(player.getKills() + 1);
        GoldSprite gold = new GoldSprite(kind < 4 ? 1 : kind < 20 ? 2 : 3, x, y);
        gold.setTargetY(y + 8);
        LevelScreen.hud.getGolds().addElement(gold);
    }

    /** Placeholder art: a box of the kind's size and colour, darker while hurt. */
    public final void render(Graphics g, int cameraX, int cameraY) {
        if (state == 10) {
            return;
        }
        int colour = COLOUR[index(kind)];
        g.setColor(state == 3 ? (colour >> 1) & 0x7f7f7f : colour);
        g.fillRect(x - (width >> 1) - cameraX, y + 8 - height - cameraY, width, height);
    }
}
