/*
 * Confirmation screen whose result depends on mode. The left soft key or a tap in the 30-px
 * bottom-left square confirms, and the right soft key or a tap in the bottom-right square pops
 * this screen. Confirming with mode 0 ends the MIDlet. Any other mode clears game data, resets
 * sound, animations and keys, and restarts at StartScreen.
 */
package com.game.screen;

import com.GameMIDlet;
import com.game.GameCanvas;
import com.game.GameData;
import com.game.KeyInput;

import anim.Animation;

import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Graphics;

public final class ExitConfirmScreen extends CanvasScreen
{
    // 1为返回主菜单 0为退出游戏
    private GameCanvas canvas;
    /**
     * Only 0 ends the MIDlet; every other value takes the return path, not just 1.
     */
    private int mode;

    public ExitConfirmScreen(GameCanvas canvas, int option)
    {
        this.canvas = canvas;
        this.mode = option;
    }

    @Override
    public final void handleInput(final int action, final int x, final int y) 
    {
        if (KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 30, 30, 30)) 
        {
            if (mode == 0) {
                GameMIDlet.midlet.notifyDestroyed();
                return;
            }
            // Drops the game data, prepares the current track again and stops it, and resets
            // animations and keys. setScreen then replaces the whole chain with StartScreen
            // instead of popping back.
            GameData.clearAll();
            canvas.audio.play(canvas.audio.getCurrentTrack(), canvas.audio.getLoopCount());
            canvas.audio.stop();
            Animation.reset();
            KeyInput.clear();
            canvas.setScreen(new StartScreen(canvas, 600));
            
            return;
        }
        if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 30, canvas.getHeight() - 30, 30, 30)) 
        {
            canvas.popScreen();
        }
    }

    @Override
    public final void render(final Graphics graphics) 
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        graphics.setColor(16777215);
        // The prompt follows the same 0-versus-other split as handleInput.
        if (mode == 0) {
            graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f?", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
        }
        else {
            graphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", canvas.getWidth() >> 1, canvas.getHeight() >> 1, 65);
        }
        // The confirm label sits 5 px from the left and the cancel label 5 px from the right, both
        // one font height above the bottom.
        graphics.drawString("\u662f", 5, canvas.getHeight() - graphics.getFont().getHeight(), 20);
        graphics.drawString("\u5426", canvas.getWidth() - graphics.getFont().stringWidth("\u5426") - 5, canvas.getHeight() - graphics.getFont().getHeight(), 20);
        GraphicsUtil.drawPointer(graphics, canvas);
    }
}
