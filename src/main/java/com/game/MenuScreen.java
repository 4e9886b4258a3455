package com.game;

import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (see GAPS.md)
public class MenuScreen {
    public int x;
    public int y;
    public byte facing;
    public String levelName;
    public int levelNum;
    public int hitMonsterHp;
    public int slideSpeed;
    public void update(int keyStates, int pointerX, int pointerY) { }
    public void render(Graphics g, int cameraX, int cameraY) { }
}
