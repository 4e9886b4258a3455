/*
 * Sound on/off screen backed by the SoundManager singleton. The left soft key, fire or the
 * bottom-left box flips the enabled flag, and the next render shows the new state. Turning sound
 * on plays track 0 with loop count -1 and starts it, while turning it off stops playback. The
 * right soft key or the bottom-right box hides the pointer and pops the form.
 */
package com.game.ui;

import com.game.GameCanvas;
import com.game.KeyInput;
import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MusicOptionForm extends CanvasScreen {
	private GameCanvas canvas;
	private boolean firstFrame = true;
	private boolean showKeys = true;

	public MusicOptionForm(GameCanvas canvas) {
		this.canvas = canvas;
		SoundManager.getInstance();
	}

	public final void handleInput(int pointerId, int x, int y) {
		// the first event only counts as a key press, its coordinates are ignored
		if (firstFrame) {
			x = 0;
			y = 0;
			firstFrame = false;
		}

		if (GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 22, 40, 20) || KeyInput.isLeftSoftPressed()
				|| KeyInput.isFirePressed()) {
			if (SoundManager.getInstance().isEnabled()) {
				SoundManager.getInstance().setEnabled(false);
				SoundManager.getInstance().stop();
			} else {
				SoundManager.getInstance().setEnabled(true);
				SoundManager.getInstance().play((byte) 0, (byte) -1);
				SoundManager.getInstance().start();
			}
		} else if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 22, 40, 20)
				|| KeyInput.isRightSoftPressed()) {
			// showKeys is cleared before popScreen so that any later render of this form leaves
			// out the pointer.
			showKeys = false;
			canvas.popScreen();
		}
	}

	public final void render(Graphics graphics) {
		graphics.setFont(Font.getDefaultFont());
		graphics.setColor(0);
		// The black panel is 240 by 320 pixels, centred on the canvas. The on/off word is drawn 40
		// pixels right of centre beside its label, and both use anchor HCENTER|TOP.
		graphics.fillRect(canvas.getWidth() - 240 >> 1, canvas.getHeight() - 320 >> 1, 240, 320);
		graphics.setColor(0xffffffff);
		graphics.drawString("\u97f3\u4e50\uff1a",
				canvas.getWidth() >> 1, canvas.getHeight() >> 1, 17);
		if (SoundManager.getInstance().isEnabled()) {
			graphics.drawString("\u5f00", (canvas.getWidth() >> 1) + 40,
					canvas.getHeight() >> 1, 17);
		} else {
			graphics.drawString("\u5173", (canvas.getWidth() >> 1) + 40,
					canvas.getHeight() >> 1, 17);
		}
		graphics.drawString("\u8fd4\u56de",
				canvas.getWidth() - graphics.getFont().stringWidth("\u8fd4\u56de"), canvas.getHeight()
						- graphics.getFont().getHeight(), 20);
		graphics.drawString("\u9009\u62e9", 0, canvas.getHeight()
				- graphics.getFont().getHeight(), 20);
		if (showKeys) {
			GraphicsUtil.drawPointer(graphics, canvas);
		}
	}
}
