package com.game;

// SKELETON: to be written (see GAPS.md)
public final class Bonus extends MenuScreen {
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getType() { return 0; }
}
