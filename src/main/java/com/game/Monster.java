package com.game;

// SKELETON: to be written (see GAPS.md)
public final class Monster extends MenuScreen {
    public int state;
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getType() { return 0; }
    public final int getMode() { return 0; }
    public final void setHit(boolean hit) { }
    public final void setState(int state) { this.state = state; }
    public final void setSize(int size) { }
    public final void setSpeedX(int speedX) { }
    public final void setSpeedY(int speedY) { }
    public final void setHp(int hp) { }
}
