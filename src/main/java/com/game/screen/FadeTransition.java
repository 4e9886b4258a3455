/*
 * Plays a two-pass grid wipe and then opens the skill screen. render runs a small phase machine:
 * phase 0 resets the frame counter, and phase 1 grows a 10-by-10 grid of rounded squares in one
 * colour until they cover the screen. Phase 2 repeats that in a second colour, then blacks the
 * screen and sets done. frame advances only in handleInput, so the wipe moves one step per input
 * call, and the first call after done hands the stored values to a new SkillScreen.
 */
package com.game.screen;

import engine.CanvasScreen;
import com.game.GameCanvas;
import com.game.GameData;

import javax.microedition.lcdui.Graphics;

public final class FadeTransition extends CanvasScreen {
	private GameCanvas canvas;
	private short level;
	private int score;
	private GameData data;
	/**
	 * Passed on unchanged to SkillScreen, like the three arrays below.
	 */
	private int[] states;
	private int[] levels;
	private int[] costs;
	private int[] bonuses;
	/**
	 * 0 start, 1 first wipe, 2 second wipe; 3 blacks the screen and sets done at once.
	 */
	private int phase;
	private int frame;
	private boolean done = false;
	private int width;
	private int height;

	public FadeTransition(GameCanvas canvas, GameData data, short level, int score, int[] states, int[] levels, int[] costs, int[] bonuses) {
		this.canvas = canvas;
		this.data = data;
		this.level = level;
		this.score = score;
		this.states = states;
		this.levels = levels;
		this.costs = costs;
		this.bonuses = bonuses;
		this.width = canvas.getWidth();
		this.height = canvas.getHeight();
	}

	public final void render(Graphics g) {
		switch (phase) {
		case 0:
			frame = 0;
			phase = 1;
			break;
		case 1:
			// Full cover restarts frame so the second pass also grows from nothing.
			if (drawGrid(g, width, height, 10, 10, 8868801, 30)) {
				phase = 2;
				frame = 0;
			}
			break;
		case 2:
			if (drawGrid(g, width, height, 10, 10, 6042456, 30)) {
				g.setColor(6042456);
				g.setColor(0);
				g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				frame = 0;
				done = true;
			}
			break;
		case 3:
			g.setColor(6042456);
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			done = true;
			break;
		default:
		}
	}

	// 网格中的圆角方块逐帧放大，铺满屏幕时返回 true
	private boolean drawGrid(Graphics g, int width, int height, int rows, int cols, int color, int steps) {
		g.setColor(color);
		// Cells are a tenth of the screen in each direction; each square grows at least 1 px per
		// side per frame. Example: 240×320 gives 24×32 cells, both shrink steps 0 raised to 1, so
		// x = 12 - frame, y = 16 - frame, and the pass ends at frame 16.
		int cellW = width / 10;
		int cellH = height / 10;
		int shrinkW = cellW / 60;
		int shrinkH = cellH / 60;
		if (shrinkW <= 0) shrinkW = 1;
		if (shrinkH <= 0) shrinkH = 1;
		// Each square stays centred in its cell: the left edge moves out by shrinkW while the
		// width grows by twice that.
		int x = cellW / 2 - frame * shrinkW;
		int y = cellH / 2 - frame * shrinkH;
		int w = 2 * frame * shrinkW;
		int h = 2 * frame * shrinkH;
		// Both axes must reach the cell edge; on the covering call nothing is drawn.
		if (x <= 0 && y <= 0) {
			return true;
		} else {
			for (int r = 0; r < 10; r++) {
				for (int c = 0; c < 10; c++) {
					g.fillRoundRect(x + c * cellW, y + r * cellH, w, h, 15, 15);
				}
			}

			return false;
		}
	}

	public final void handleInput(int keyCode, int x, int y) {
		frame++;
		if (done) {
			canvas.setScreen(new SkillScreen(canvas, level, data, score, states, levels, costs, bonuses, 2, null));
		}
	}
}
