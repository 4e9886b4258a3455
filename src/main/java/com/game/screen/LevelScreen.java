package com.game.screen;

import java.util.Vector;

import com.game.GameCanvas;
import com.game.GameData;
import com.game.GoldSprite;
import com.game.Player;
import engine.CanvasScreen;
import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (see GAPS.md)
public final class LevelScreen extends CanvasScreen {
    public static LevelScreen hud;
    public static int nextX;
    public static int nextY;
    public int levelNumber;
    public GameData level;
    public Player player;
    public boolean isLevelComplete;
    public int cameraX;
    public LevelScreen(GameCanvas canvas, int stage, int score, int[] stats, int[] skillSlots, int[] slotsUsed, int[] skillStates) { hud = this; }
    public final void handleInput(int action, int x, int y) { }
    public final void render(Graphics g) { }
    public final int getScore() { return 0; }
    public final void setScore(int score) { }
    public final int getMonsterCount() { return 0; }
    public final int[] getSpellList() { return null; }
    public final void setSkillSlots(int[] skillSlots) { }
    public final int[] getSkillFlags() { return null; }
    public final void setSlotsUsed(int[] slotsUsed) { }
    public final Vector getGolds() { return null; }
    public final void removeGold(GoldSprite gold) { }
    public final void setComboCount(int count) { }
    public final void setComboVisible(boolean visible) { }
    public final void setBannerX(int x) { }
    public final void setControlsEnabled(boolean enabled) { }
    public final void setEffectFrame(int frame) { }
    public final void setLanded(boolean landed) { }
    public final void setFrostActive(boolean active) { }
    public final void setPortalX(int x) { }
    public final void setPortalY(int y) { }
    public final int getPortalX() { return 0; }
    public final int getPortalY() { return 0; }
    public final void setActive(boolean active) { }
    public final void onGoldLanded() { }
}
