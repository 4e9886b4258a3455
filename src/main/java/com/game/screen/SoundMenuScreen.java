/*
 * Sound on/off menu built on the SoundManager singleton. The left soft key, fire, or a bottom-left
 * tap toggles sound, and the right soft key or a bottom-right tap pops the screen. render reads
 * isEnabled every frame, so a toggle shows on the next paint.
 */
package com.game.screen;

import com.game.GameCanvas;
import com.game.KeyInput;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SoundMenuScreen extends CanvasScreen {

    private GameCanvas canvas;
    /**
     * True until the first handleInput, which ignores that frame's pointer position.
     */
    private boolean firstFrame;
    private boolean showKeys;

    public SoundMenuScreen(final GameCanvas canvas) {
        firstFrame = true;
        showKeys = true;
        this.canvas = canvas;
        SoundManager.getInstance();
    }

    @Override
    public final void handleInput(final int action, int x, int y) {
        if (firstFrame) {
            // On the first call, the pointer is replaced by 0,0, so the position left from an
            // earlier tap is not tested here.
            x = (y = 0);
            firstFrame = false;
        }
        if (GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 22, 40, 20) || KeyInput.isLeftSoftPressed() || KeyInput.isFirePressed()) {
            // Turning sound off stops playback and returns. Turning it on plays track 0 with loop
            // count -1 and then starts it.
            if (SoundManager.getInstance().isEnabled()) {
                SoundManager.getInstance().setEnabled(false);
                SoundManager.getInstance().stop();
                return;
            }
            SoundManager.getInstance().setEnabled(true);
            SoundManager.getInstance().play((byte) 0, (byte) -1);
            SoundManager.getInstance().start();
        } else if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 22, 40, 20) || KeyInput.isRightSoftPressed()) {
            // Hides the pointer marker before the screen is popped.
            showKeys = false;
            canvas.popScreen();
        }
    }

    @Override
    public final void render(final Graphics graphics) {
        // The default font; the host throws on the null that MIDP allows for it.
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(0);
        // Clears a 240 by 320 box centered on the canvas; on a 240 by 320 screen it starts at 0,0.
        graphics.fillRect(canvas.getWidth() - 240 >> 1, canvas.getHeight() - 320 >> 1, 240, 320);
        graphics.setColor(16777215);
        graphics.drawString("\u97f3\u4e50\uff1a", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 17);
        if (SoundManager.getInstance().isEnabled()) {
            graphics.drawString("\u5f00", (canvas.getWidth() >> 1) + 40, canvas.getHeight() >> 1, 17);
        } else {
            graphics.drawString("\u5173", (canvas.getWidth() >> 1) + 40, canvas.getHeight() >> 1, 17);
        }
        graphics.drawString("\u8fd4\u56de", canvas.getWidth() - graphics.getFont().stringWidth("\u8fd4\u56de"), canvas.getHeight() - graphics.getFont().getHeight(), 20);
        graphics.drawString("\u9009\u62e9", 0, canvas.getHeight() - graphics.getFont().getHeight(), 20);
        if (showKeys) {
            GraphicsUtil.drawPointer(graphics, canvas);
        }
    }
}
