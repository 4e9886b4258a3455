package com.game;

// SKELETON: to be written (see GAPS.md)
public final class Pickup extends MenuScreen {
    public byte state;
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getKind() { return 0; }
    public final int getSubKind() { return 0; }
    public final boolean isActive() { return false; }
    public final byte getState() { return state; }
    public final void setState(byte state) { this.state = state; }
    public final int getCount() { return 0; }
    public final void setCount(int count) { }
    public final void setCollected(boolean collected) { }
    public final void setAmount(int amount) { }
}
