/*
 * Blank white screen that counts handleInput calls and then moves on to the sound prompt.
 */
package com.game.screen;

import engine.CanvasScreen;

import com.game.GameCanvas;
import com.game.ui.SoundPromptScreen;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends CanvasScreen {
	private GameCanvas canvas;
	private int frames = 0;
	private byte pad = 0;

	public SplashScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	public final void handleInput(int keyCode, int x, int y) {
		// Post-increment compares the old count, so the switch happens on the 22nd call.
		if (frames++ > 20) {
			canvas.setScreen(new SoundPromptScreen(canvas));
		}
	}

	public final void render(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
	}
}
