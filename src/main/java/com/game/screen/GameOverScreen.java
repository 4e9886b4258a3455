/*
 * End-of-game screen. render slides a caption up from y 330 by 10 px a frame until it passes
 * mid-screen, then draws it fixed along with two choice labels. Input is ignored while offsetY is
 * above 0. After that, the left choice clears gameState and restarts at StartScreen, and the right
 * choice clears it and opens a SkillScreen with the level, score and level arrays passed through.
 */
package com.game.screen;

import com.game.GameCanvas;
import com.game.GameData;
import com.game.KeyInput;

import anim.Animation;

import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameOverScreen extends CanvasScreen {

    private GameCanvas canvas;
    /**
     * Lowered by 10 on every render with no lower bound, and used both as the caption's y and as
     * the input gate.
     */
    private int offsetY;
    private int level;
    private GameData gameState;
    private int score;
    private int[] levelData;
    private int[] levelIndex;
    private int[] levelFlags;
    private int[] levelExtra;

    public GameOverScreen(final GameCanvas canvas, final int level, final GameData gameState, final int gold, final int score, final int[] levelData, final int[] levelIndex, final int[] levelFlags, final int[] levelExtra) {
        this.offsetY = 330;
        Font.getFont(32, 0, 16);
        this.canvas = canvas;
        this.level = level;
        this.score = score;
        this.gameState = gameState;
        this.levelData = levelData;
        this.levelIndex = levelIndex;
        this.levelFlags = levelFlags;
        this.levelExtra = levelExtra;
        Animation.reset();
    }

    @Override
    public final void handleInput(final int action, final int x, final int y) {
        // From 330 it takes 33 renders to reach 0. On a 320-high screen, the caption stops moving
        // after 18 renders, but input still waits until the 33rd.
        if (offsetY > 0) {
            return;
        }
        // The left tap box is 40 by 20 at x (width-240)/2, which is 0 on a 240-wide screen, and 22
        // px above the bottom.
        if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 240 >> 1, canvas.getHeight() - 22, 40, 20) || KeyInput.isLeftSoftPressed()) {
            gameState.clear();
            canvas.setScreen(new StartScreen(canvas, 600));
            return;
        }
        if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 30, canvas.getHeight() - 30, 30, 30)) {
            gameState.clear();
            Animation.reset();
            // gameState is cleared before it is passed on, and the arrays and score go through
            // unchanged with 0 and null as the last two arguments.
            canvas.setScreen(new SkillScreen(canvas, level, gameState, score, levelData, levelIndex, levelFlags, levelExtra, 0, null));
        }
    }

    @Override
    public final void render(final Graphics graphics) {
        graphics.setFont(GameCanvas.mediumFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // The decrement sits inside the test, so offsetY keeps falling even after the caption has
        // settled.
        if ((offsetY -= 10) >= canvas.getHeight() >> 1) {
            graphics.setColor(16777215);
            graphics.drawString("\u6e38\u620f\u7ed3\u675f", canvas.getWidth() >> 1, offsetY, 65);
            return;
        }
        graphics.setColor(16777215);
        graphics.drawString("\u6e38\u620f\u7ed3\u675f", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
        graphics.drawString("\u4e3b\u83dc\u5355", 0, canvas.getHeight() - graphics.getFont().getHeight(), 20);
        graphics.drawString("\u7ee7\u7eed", canvas.getWidth() - graphics.getFont().stringWidth("\u7ee7\u7eed"), canvas.getHeight() - graphics.getFont().getHeight(), 20);
    }
}
