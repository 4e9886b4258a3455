/*
 * Promotion page with two image buttons. The left soft key or a tap in the bottom-left box asks
 * the platform to open a fixed web address, closes the MIDlet and turns sound off. The right soft
 * key or a tap in the bottom-right box pops back. handleInput records the chosen button in
 * pressedButton, and the next render draws that button in its pressed frame once before clearing
 * it.
 */
package com.game.screen;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;
import com.GameMIDlet;
import com.game.GameCanvas;
import com.game.KeyInput;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PromoScreen extends CanvasScreen {
    private int width;
    private int height;
    private GameCanvas canvas;
    private Image lastImage;
    private Image sureImage;
    /**
     * Sprite index of the button to draw pressed on the next render; -1 means none. Static, so it
     * outlives the instance.
     */
    private static int pressedButton = -1;

    public PromoScreen(GameCanvas canvas) {
        this.canvas = canvas;
        this.width = this.canvas.getWidth();
        this.height = this.canvas.getHeight();
        this.lastImage = GraphicsUtil.loadImage(this.lastImage, "/logo/last.png");
        this.sureImage = GraphicsUtil.loadImage(this.sureImage, "/logo/sure.png");
    }

    public final void handleInput(int keyCode, int x, int y) {
        // 选择/点击下载按钮
        if (KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, 320 - 0 - 25, 40, 25)) {
            pressedButton = 4;
            try {
                GameMIDlet.midlet.platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentId=YOUR_CONTENT_ID");
                GameMIDlet.midlet.notifyDestroyed();
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
            SoundManager.getInstance().setEnabled(false);
        }
        // 跳过/点击跳过按钮
        else if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, 240 - 0 - 40, 320 - 0 - 25, 40, 25)) {
            pressedButton = 6;
            this.canvas.popScreen();
        }
    }

    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(this.lastImage, 0, 0, 0);
        g.setColor(-1);
        g.setColor(-1);
        g.drawString("更多精彩游戏", this.width >> 1, (this.height >> 2) + 20, 1 | 16);
        g.drawString("尽在游戏频道", this.width >> 1, (this.height >> 2) + 40, 1 | 16);
        g.drawString("wap.portal.example", this.width >> 1, (this.height >> 2) + 60, 1 | 16);
        // Buttons sit 3 px above the bottom edge; the sheet has four rows, so one frame is a
        // quarter of its height.
        int y = this.height - 3 - (this.sureImage.getHeight() >> 2);
        int[] index = {4, 6};
        // First button at x 3; the second is right-aligned with a 3 px margin, at 3 + width - 6 -
        // frame width.
        for (int i = 0, x = 3; i < index.length; ++i) {
            if (index[i] == pressedButton) {
                // index + 1 picks the pressed frame beside the normal one; clearing here shows it
                // for a single render.
                drawButton(g, index[i] + 1, x, y);
                pressedButton = -1;
            } else {
                drawButton(g, index[i], x, y);
            }
            x += (this.width - 6 - (this.sureImage.getWidth() >> 1));
        }
    }

    private void drawButton(Graphics g, int index, int x, int y) {
        // The sheet is 2 columns by 4 rows: 4 maps to column 0 row 2, 5 to column 1 row 2, 6 to
        // column 0 row 3, 7 to column 1 row 3.
        int imgW = this.sureImage.getWidth() >> 1;
        int imgH = this.sureImage.getHeight() >> 2;
        GraphicsUtil.drawRegion(g, this.sureImage, (index % 2) * imgW, (index / 2) * imgH, imgW, imgH, 0, x, y, 0);
    }
}
