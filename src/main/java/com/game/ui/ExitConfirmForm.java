/*
 * Shows a yes/no prompt on a black screen and acts on the answer. The left soft key or a tap in
 * the 30-pixel bottom-left square confirms, and the right soft key or the bottom-right square pops
 * this form. returnToMenu is fixed at construction and decides both which prompt render draws and
 * what confirming does.
 */
package com.game.ui;

import com.GameMIDlet;
import com.game.GameCanvas;
import com.game.GameData;
import com.game.KeyInput;
import com.game.screen.StartScreen;
import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class ExitConfirmForm extends CanvasScreen {
	private GameCanvas canvas;
	// 0 quits the application, any other value returns to the main menu
	private int returnToMenu;

	public ExitConfirmForm(GameCanvas canvas, int returnToMenu) {
		this.canvas = canvas;
		this.returnToMenu = returnToMenu;
	}

	public final void handleInput(int pointerId, int x, int y) {
		// Input that is neither a confirm nor a cancel reaches the return below and leaves the
		// form open.
		if (!KeyInput.isLeftSoftPressed() && !GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 30, 30, 30)) {
			if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 30, canvas.getHeight() - 30, 30, 30)) {
				canvas.popScreen();
			}

			return;
		}

		if (returnToMenu == 0) {
			GameMIDlet.midlet.notifyDestroyed();
			return;
		} else {
			GameData.clearAll();
			// Prepares the current track again and stops it before the start screen replaces this
			// form.
			canvas.audio.play(canvas.audio.getCurrentTrack(), canvas.audio.getLoopCount());
			canvas.audio.stop();
			canvas.setScreen(new StartScreen(canvas, 600));
			return;
		}
	}

	public final void render(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		graphics.setColor(0xffffffff);
		if (returnToMenu == 0) {
			graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f?", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
		} else {
			graphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
		}
		// The prompt uses anchor 65 (HCENTER|BOTTOM), so it sits just above the screen centre.
		// Both answer labels use TOP|LEFT one font height above the bottom edge, and the right one
		// is inset by its own width plus 5 pixels.
		graphics.drawString("\u662f", 5, canvas.getHeight() - graphics.getFont().getHeight(), 20);
		graphics.drawString("\u5426", canvas.getWidth() - graphics.getFont().stringWidth("\u5426") - 5, canvas.getHeight()
				- graphics.getFont().getHeight(), 20);
		GraphicsUtil.drawPointer(graphics, canvas);
	}
}
