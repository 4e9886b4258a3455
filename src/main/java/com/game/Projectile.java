package com.game;

import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (see GAPS.md)
public final class Projectile {
    public Projectile(GameCanvas canvas, Player player, int y, byte facing, int kind) { }
    public final void setX(int x) { }
    public final void update() { }
    public final void render(Graphics g, int cameraX, int cameraY) { }
}
