/*
 * Asks whether to turn on music and, on either answer, pushes the start screen; only a yes enables
 * audio and starts playback first.
 */
package com.game.ui;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import com.game.GameCanvas;
import com.game.KeyInput;
import com.game.screen.StartScreen;
import javax.microedition.lcdui.Graphics;

public final class SoundPromptScreen extends CanvasScreen  {
	private GameCanvas canvas;

	public SoundPromptScreen(GameCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void render(Graphics graphics) {
		graphics.setColor(0); // 剩余设为黑色
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		graphics.setColor(0xffffff);
		graphics.drawString("是否打开音乐", canvas.getWidth() >> 1,
			canvas.getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("是",
			10, canvas.getHeight() - 20, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString("否",
			canvas.getWidth() - 10, canvas.getHeight() - 20, Graphics.HCENTER | Graphics.TOP);
		graphics.setColor(255, 0, 0);
	}

	@Override
	public final void handleInput(int eventType, int x, int y) {
		// Yes is a 20×20 tap box at the bottom left or the left soft key; an audio failure is only
		// printed, so the start screen still opens.
		if (GraphicsUtil.hitTest(x, y, 1, canvas.getHeight() - 20,
			20, 20) || KeyInput.isLeftSoftPressed()) {
			try {
				canvas.audio.setEnabled(true);
				canvas.audio.play((byte) 0, (byte) -1);
				canvas.audio.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.pushScreen(new StartScreen(canvas,0));
		} else if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 20,
			canvas.getHeight() - 22, 20, 20) || KeyInput.isRightSoftPressed()) {
			canvas.pushScreen(new StartScreen(canvas,0));
		}
	}
}
