package com.game.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.GameCanvas;
import com.game.GameData;
import com.game.GoldSprite;
import com.game.KeyInput;
import com.game.MenuScreen;
import com.game.Player;

import engine.CanvasScreen;
import engine.GraphicsUtil;

/**
 * A stage. Each frame while active it runs the player, the level's objects and the dropped gold,
 * and moves the view after the player; it draws the tiles, objects, gold and player with the HUD
 * over them. Player ends the stage itself (FadeTransition, GameOverScreen); only the last stage,
 * which has no exit row, is ended here.
 */
public final class LevelScreen extends CanvasScreen {

    /** The running stage; Player, the level objects and SkillScreen reach it here. */
    public static LevelScreen hud;
    public static int nextX;
    public static int nextY;

    public int levelNumber;
    public GameData level;
    public Player player;
    public boolean isLevelComplete;
    /** Left edge of the view in level coordinates. */
    public int cameraX;
    private int cameraY;

    private GameCanvas canvas;
    private int score;
    private int[] stats;
    private int[] skillSlots;
    private int[] slotsUsed;
    private int[] skillStates;
    private Vector golds = new Vector();
    private Image barImage;
    private Image[] skillIcons = new Image[6];
    private boolean active = true;
    private boolean controlsEnabled = true;
    private int comboCount;
    private boolean comboVisible;
    private int bannerX;
    private int effectFrame;
    private boolean landed;
    private boolean frostActive;
    private int portalX;
    private int portalY;
    private int goldFlash;

    public LevelScreen(GameCanvas canvas, int stage, int score, int[] stats, int[] skillSlots, int[] slotsUsed,
            int[] skillStates) {
        hud = this;
        this.canvas = canvas;
        this.levelNumber = stage;
        this.score = score;
        this.stats = stats;
        this.skillSlots = skillSlots;
        this.slotsUsed = slotsUsed;
        this.skillStates = skillStates;
        level = new GameData(stage);
        player = new Player(canvas, level, (short) stage, String.valueOf(stage), (short) 0, stats, skillStates);
        // Player leaves through the exit, and counts a stage with no enemy left as complete, only
        // once these are switched on.
        player.enableExit(true);
        player.enableAutoFire(true);
        barImage = GraphicsUtil.loadImage(barImage, "/image/jiemian.png");
        for (int i = 0; i < skillIcons.length; i++) {
            skillIcons[i] = GraphicsUtil.loadImage(skillIcons[i], "/image/jineng" + i + ".png");
        }
        bannerX = canvas.getWidth();
    }

    public final void handleInput(int action, int x, int y) {
        if (!active) {
            return;
        }
        // Right soft opens the skill screen over the stage; its return sets the stage active again.
        if (controlsEnabled && (KeyInput.isRightSoftPressed()
                || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 20, 40, 20))) {
            active = false;
            canvas.pushScreen(new SkillScreen(canvas, levelNumber, level, score, stats, skillSlots, slotsUsed,
                    skillStates, 1, barImage));
            return;
        }
        player.update(action, x, y);
        // Objects may leave the level or add to it while they update, so a copy is walked.
        Object[] objects = snapshot(level.getObjects());
        for (int i = 0; i < objects.length; i++) {
            ((MenuScreen) objects[i]).update(action, x, y);
        }
        if (!controlsEnabled) {
            effectFrame++;
        }
        if (goldFlash > 0) {
            goldFlash--;
        }
        if (comboVisible && bannerX > canvas.getWidth() - 90) {
            bannerX -= 10;
        }
        cameraX = follow(player.x - (canvas.getWidth() >> 1), level.getWidth() - canvas.getWidth());
        // The view follows the player up and down only from the ground, so a jump does not
        // scroll it.
        if (landed) {
            cameraY = follow(player.y - (canvas.getHeight() >> 1), (level.getRows() << 4) - canvas.getHeight());
            landed = false;
        }
        // The last stage has no exit row: once it is complete the game ends in the skill screen.
        if (isLevelComplete && hud == this && level.getLevelObjects().size() == 0) {
            canvas.setScreen(new SkillScreen(canvas, levelNumber, level, score, stats, skillSlots, slotsUsed,
                    skillStates, 3, null));
        }
    }

    private static int follow(int position, int max) {
        return Math.max(0, Math.min(position, max));
    }

    private static Object[] snapshot(Vector objects) {
        synchronized (objects) {
            Object[] copy = new Object[objects.size()];
            objects.copyInto(copy);
            return copy;
        }
    }

    public final void render(Graphics g) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        g.setColor(0x101830);
        g.fillRect(0, 0, width, height);
        // Solid tiles are placeholder blocks.
        g.setColor(0x6b4a2b);
        for (int row = Math.max(0, cameraY >> 4); row < level.getRows() && (row << 4) < cameraY + height; row++) {
            for (int col = cameraX >> 4; col < level.getCols() && (col << 4) < cameraX + width; col++) {
                if (!level.isFree(row, col)) {
                    g.fillRect((col << 4) - cameraX, (row << 4) - cameraY, 16, 16);
                }
            }
        }
        if (isLevelComplete) {
            g.setColor(0x40c0ff);
            g.fillRoundRect(portalX - 15 - cameraX, portalY - 42 - cameraY, 30, 50, 10, 10);
        }
        // The game loop changes these lists while they are drawn, so copies are walked.
        Object[] objects = snapshot(level.getObjects());
        for (int i = 0; i < objects.length; i++) {
            ((MenuScreen) objects[i]).render(g, cameraX, cameraY);
        }
        Object[] coins = snapshot(golds);
        for (int i = 0; i < coins.length; i++) {
            ((GoldSprite) coins[i]).draw(g, cameraX, cameraY);
        }
        player.render(g, cameraX, cameraY);
        drawHud(g, width, height);
    }

    private void drawHud(Graphics g, int width, int height) {
        // Health, mana and rage bars are the strips of jiemian.png that SkillScreen cuts; while
        // powered the third bar shows the energy left.
        GraphicsUtil.drawRegion(g, barImage, 0, 25, Math.min(player.getDisplayHealth(), 96), 7, 0, 4, 4, 0);
        GraphicsUtil.drawRegion(g, barImage, 0, 32, Math.min(player.getDisplayMana(), 96), 7, 0, 4, 13, 0);
        GraphicsUtil.drawRegion(g, barImage, 0, 40,
                Math.min(player.powered ? player.getEnergyBar() : player.getDisplayRage(), 96), 7, 0, 4, 22, 0);
        g.setColor(0xffffff);
        g.drawRect(3, 3, 97, 26);
        GraphicsUtil.drawText(g, String.valueOf(score), goldFlash > 0 ? 0xffd700 : -1, 0, width - 4, 4,
                Graphics.TOP | Graphics.RIGHT);
        if (comboVisible) {
            GraphicsUtil.drawText(g, "\u8fde\u51fb " + comboCount, 0xff8000, 0, bannerX, 60, Graphics.TOP | Graphics.LEFT);
        }
        // Skill slots and the rage box, 42 px above the bottom, where Player takes their taps.
        int[] slotX = {8, 38, 68, 148, 178, 208};
        int top = height - 42;
        for (int i = 0; i < slotX.length; i++) {
            g.setColor(0xffffff);
            g.drawRect(slotX[i], top, 24, 24);
            if (slotsUsed[i] == 1 && skillIcons[skillSlots[i]] != null) {
                g.drawImage(skillIcons[skillSlots[i]], slotX[i] + 12, top + 12, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        g.setColor(player.getRage() >= 100 ? 0xff2020 : 0x602020);
        g.fillRect(108, top, 25, 25);
        // A flashing border while a spell holds the controls.
        if ((effectFrame & 1) == 1) {
            g.setColor(0x80c0ff);
            g.drawRect(0, 0, width - 1, height - 1);
            g.drawRect(1, 1, width - 3, height - 3);
        }
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getMonsterCount() {
        return level.getMonsterCount();
    }

    public final int[] getSpellList() {
        return skillSlots;
    }

    public final void setSkillSlots(int[] skillSlots) {
        this.skillSlots = skillSlots;
    }

    public final int[] getSkillFlags() {
        return slotsUsed;
    }

    public final void setSlotsUsed(int[] slotsUsed) {
        this.slotsUsed = slotsUsed;
    }

    public final Vector getGolds() {
        return golds;
    }

    public final void removeGold(GoldSprite gold) {
        golds.removeElement(gold);
    }

    public final void setComboCount(int count) {
        comboCount = count;
    }

    public final void setComboVisible(boolean visible) {
        comboVisible = visible;
    }

    public final void setBannerX(int x) {
        bannerX = x;
    }

    /**
     * A spell sequence takes the controls away; giving them back also hands control to the player.
     */
    public final void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        if (enabled) {
            player.setControllable(true);
        }
    }

    public final void setEffectFrame(int frame) {
        effectFrame = frame;
    }

    public final void setLanded(boolean landed) {
        this.landed = landed;
    }

    public final void setFrostActive(boolean active) {
        frostActive = active;
    }

    public final boolean isFrostActive() {
        return frostActive;
    }

    public final void setPortalX(int x) {
        portalX = x;
    }

    public final void setPortalY(int y) {
        portalY = y;
    }

    public final int getPortalX() {
        return portalX;
    }

    public final int getPortalY() {
        return portalY;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /** A coin landing makes the score flash. */
    public final void onGoldLanded() {
        goldFlash = 5;
    }
}
