/*
 * Pause overlay: render shows a black screen with a centred pause message and a resume label in
 * the bottom-right corner. handleInput resumes on the right soft key, a tap on that corner, or key
 * code -22 or -21. Resuming restarts sound, clears GameCanvas.paused and pops back to the screen
 * below.
 */
package com.game.screen;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;
import com.game.GameCanvas;
import com.game.KeyInput;

import javax.microedition.lcdui.Graphics;

public final class PauseScreen extends CanvasScreen {
	private GameCanvas canvas;
	private boolean soundOn;
	private int width;
	private int height;

	public PauseScreen(GameCanvas canvas, boolean soundOn) {
		this.canvas = canvas;
		this.soundOn = soundOn;
		width = canvas.getWidth();
		height = canvas.getHeight();
	}

	public final void handleInput(int keyCode, int x, int y) {
		// The 50×40 hit box covers the resume label drawn in the bottom-right corner.
		if (KeyInput.isRightSoftPressed()
				|| GraphicsUtil.hitTest(x, y, canvas.getWidth() - 50, canvas.getHeight() - 40, 50, 40)
				|| keyCode == -22 || keyCode == -21) {
			if (this.soundOn) {
				// Prepares the current track again to loop for ever and starts it before leaving;
				// otherwise music resumes. paused is cleared in both cases.
				this.canvas.audio.play(this.canvas.audio.getCurrentTrack(), (byte) -1);
				SoundManager.getInstance().start();
			} else {
				SoundManager.getInstance().start();
			}
			GameCanvas.paused = false;
			this.canvas.popScreen();
		}
	}

	public final void render(Graphics g) {
		g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		g.setColor(-1);
		// Subtraction binds tighter than >>, so x is (width - text width) / 2: a 240 px screen and
		// 64 px text give 88.
		g.drawString("游戏暂停", width
				- g.getFont().stringWidth("游戏暂停") >> 1, (height >> 1)
				- (g.getFont().getHeight() >> 1), 0);
		g.drawString("继续", width - g.getFont().stringWidth("继续"), height
				- g.getFont().getHeight(), 0);
	}
}
