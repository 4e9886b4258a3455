package com.game;

import java.util.Vector;

// SKELETON: to be written (see GAPS.md)
public final class GameData {
    public static GameData current;
    public GameData(int stage) { current = this; }
    public final int getRows() { return 20; }
    public final int getCols() { return 40; }
    public final int getWidth() { return 640; }
    public final boolean isFree(int row, int col) { return row != 16; }
    public final boolean canMove(int x, int y, int distance, int direction, int width, int height) { return true; }
    public final Vector getObjects() { return new Vector(); }
    public final void removeObject(Object o) { }
    public final Vector getLevelObjects() { return new Vector(); }
    public final boolean isCleared() { return false; }
    public final int getMonsterCount() { return 3; }
    public final void clear() { }
    public static void release() { current = null; }
    public static void clearAll() { current = null; }
}
