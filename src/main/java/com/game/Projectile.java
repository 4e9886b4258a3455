package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import anim.Animation;

import com.game.screen.LevelScreen;

/**
 * A spell's bolt. Kinds 1 to 3 fly forward at the player's height and stop at the first enemy they
 * hit or after a screen width; kinds 4 and 5 fall from above the view onto the ground and hit every
 * enemy on the way once. A hit deals the player's attack as a strike does.
 */
public final class Projectile {
    /** Pixels a flying bolt moves each update, and a falling one. */
    private static final int FLY_STEP = 12;
    private static final int FALL_STEP = 24;
    /** An enemy standing at (ex, ey) is hit by a bolt this near to ex, and to ey. */
    private static final int REACH_X = 24;
    private static final int REACH_Y = 32;

    private Player player;
    private int kind;
    private byte facing;
    private int x;
    /** The player's y when cast: the height of a flying bolt, the ground of a falling one. */
    private int y;
    /** Where the bolt is drawn and tested now. */
    private int boltY;
    /** What a flying bolt still may fly. */
    private int range;
    /** Enemies a falling bolt has already hit. */
    private Vector struck = new Vector();
    private Animation anim;

    public Projectile(GameCanvas canvas, Player player, int y, byte facing, int kind) {
        this.player = player;
        this.y = y;
        this.facing = facing;
        this.kind = kind;
        range = canvas.getWidth();
        // A falling bolt starts out of sight above the view.
        boltY = kind < 4 ? y : -16;
        anim = Animation.load("s0" + kind + "_0");
        if (facing == 3 && anim != null) {
            anim = Animation.load(anim);
        }
    }

    /**
     * Kinds 1 to 3: the level x it starts from. Kinds 4 and 5: the column counted from the view's
     * left edge, so the same pattern covers whatever part of the level is on screen.
     */
    public final void setX(int x) {
        this.x = kind < 4 ? x : LevelScreen.hud.cameraX + x;
    }

    public final void update() {
        boolean done;
        if (kind < 4) {
            x += facing == 2 ? -FLY_STEP : FLY_STEP;
            range -= FLY_STEP;
            done = range <= 0;
        } else {
            boltY += FALL_STEP;
            if (boltY >= y) {
                boltY = y;
            }
            done = boltY == y;
        }

        Vector objects = LevelScreen.hud.level.getObjects();
        for (int i = 0; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (!(o instanceof Pickup)) {
                continue;
            }
            Pickup p = (Pickup) o;
            if (!p.isActive() || p.state == 10 || struck.contains(p) || Math.abs(p.getX() - x) > REACH_X
                    || Math.abs(p.getY() - boltY) > REACH_Y) {
                continue;
            }
            // As Player's strike does.
            if (p.getKind() == 21 || p.getKind() == 22 || (p.getKind() == 23 && p.state != 8)) {
                p.setCount(p.getCount() + 1);
            }
            if (p.state != 8) {
                p.setState((byte) 3);
            }
            p.setCollected(true);
            p.setAmount(player.attack);
            if (kind < 4) {
                done = true;
                break;
            }
            struck.addElement(p);
        }

        if (anim != null) {
            anim.advance();
        }
        if (done) {
            player.removeProjectile(this);
            if (kind < 4) {
                player.setControllable(true);
            }
        }
    }

    public final void render(Graphics g, int cameraX, int cameraY) {
        if (anim != null) {
            anim.draw(x - cameraX, boltY - cameraY, g);
        }
    }
}
