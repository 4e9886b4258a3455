/*
 * Game-over screen whose title slides up from y = 330 by 10 pixels per render call, then stays
 * centred while two labels appear along the bottom. Once the slide counter has run down, the left
 * soft key or the bottom-left box clears the level and opens the start screen. The right soft key
 * or the bottom-right box clears it, pops this form and sets a SkillScreen built from the values
 * held since construction.
 */
package com.game.ui;

import com.game.GameCanvas;
import com.game.GameData;
import com.game.KeyInput;
import com.game.screen.SkillScreen;
import com.game.screen.StartScreen;
import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameOverForm extends CanvasScreen {
	private GameCanvas canvas;
	private int scrollY;
	private GameData level;
	private int levelNumber;
	private int score;
	private int[] stats;
	private int[] skillSlots;
	private int[] slotsUsed;
	private int[] skillStates;

	public GameOverForm(GameCanvas canvas, int levelNumber, GameData level, int extra, int score,
			int[] stats, int[] skillSlots, int[] slotsUsed, int[] skillStates) {
		scrollY = 330;
		Font.getFont(32, 0, 16);
		this.canvas = canvas;
		this.levelNumber = levelNumber;
		this.score = score;
		this.level = level;
		this.stats = stats;
		this.skillSlots = skillSlots;
		this.slotsUsed = slotsUsed;
		this.skillStates = skillStates;
	}

	/**
	 * scrollY is lowered only by render. On a 320-pixel-high screen the title stops at the centre
	 * on the 18th frame (330 - 180 = 150 < 160), but input opens only on the 33rd frame, when
	 * scrollY reaches 0.
	 */
	public final void handleInput(int pointerId, int x, int y) {
		// input is accepted only once the title has finished sliding in
		if (scrollY <= 0) {
			// The main-menu hit box is at the left edge, where its label is drawn.
			if (GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 22, 40, 20)
					|| KeyInput.isLeftSoftPressed()) {
				level.clear();
				canvas.setScreen(new StartScreen(canvas, 600));
			} else if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 30, canvas.getHeight() - 30, 30, 30)) {
				level.clear();
				canvas.popScreen();
				canvas.setScreen(new SkillScreen(canvas, levelNumber, level, score, stats, skillSlots, slotsUsed, skillStates,
						0, null));
				return;
			}
		}
	}

	public final void render(Graphics graphics) {
		graphics.setFont(GameCanvas.mediumFont);
		graphics.setColor(0);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		// The decrement sits in the condition, so it runs on every frame, including after the
		// title has stopped. That keeps the counter falling towards the scrollY <= 0 test in
		// handleInput.
		if ((scrollY -= 10) >= canvas.getHeight() >> 1) {
			graphics.setColor(0xffffffff);
			graphics.drawString("\u6e38\u620f\u7ed3\u675f", canvas.getWidth() >> 1, scrollY, 65);
			return;
		} else {
			graphics.setColor(0xffffffff);
			graphics.drawString("\u6e38\u620f\u7ed3\u675f", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
			graphics.drawString("\u4e3b\u83dc\u5355", 0, canvas.getHeight() - graphics.getFont().getHeight(), 20);
			graphics.drawString("\u7ee7\u7eed",
					canvas.getWidth() - graphics.getFont().stringWidth("\u7ee7\u7eed"), canvas.getHeight()
							- graphics.getFont().getHeight(), 20);
			return;
		}
	}
}
