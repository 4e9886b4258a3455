/*
 * Quit confirmation drawn from two images: a centered backdrop, and a button sheet cut into a
 * 2-by-4 grid of cells. The left soft key or a bottom-left tap ends the MIDlet, and the right soft
 * key or a bottom-right tap pops this screen. The static pressedButton makes the next render draw
 * that button's pressed cell once and then clears it.
 */
package com.game.screen;

import com.GameMIDlet;
import com.game.GameCanvas;
import com.game.KeyInput;

import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class QuitScreen extends CanvasScreen {

    /**
     * Static, so it outlives each QuitScreen. -1 means no button is pressed.
     */
    private static int pressedButton = -1;
    private Image lastImage;
    private Image sureImage;
    private GameCanvas canvas;
    private int screenWidth;
    private int screenHeight;
    private int focus;

    public QuitScreen(GameCanvas canvas) {
        this.focus = 0;
        this.canvas = canvas;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();

        lastImage = GraphicsUtil.loadImage(lastImage, "/logo/last.png");
        sureImage = GraphicsUtil.loadImage(sureImage, "/logo/sure.png");

    }

    @Override
    public final void handleInput(final int action, final int x, final int y) {
        if (KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, canvas.getHeight() - 25, 40, 25)) {
            pressedButton = 2;
            GameMIDlet.midlet.notifyDestroyed();
            return;
        }
        if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 25, 40, 25)) {
            pressedButton = 0;
            canvas.popScreen();
        }
    }

    @Override
    public final void render(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        graphics.drawImage(lastImage, (canvas.getWidth() >> 1), (screenHeight >> 1), 3);

        graphics.setColor(0xffffff);
        graphics.drawString("\u786e\u8ba4\u9000\u51fa", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);

        // Puts the button row 3 px above the bottom. The row is one cell high, a quarter of the
        // sheet's height.
        int y = screenHeight - 3 - (sureImage.getHeight() >> 2);
        // Button 2 is drawn on the left and button 0 on the right. A pressed button uses the next
        // cell index instead.
        int[] buttons = new int[]{2, 0};
        int x = 3;
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == pressedButton) {
                drawButton(graphics, buttons[i] + 1, x, y);
                pressedButton = -1;
            } else {
                drawButton(graphics, buttons[i], x, y);
            }
            // Moves x from 3 to width-3-cellWidth, leaving the second button 3 px from the right
            // edge. For example, width 240 and cell 40 give x 3, then 197.
            x += screenWidth - 6 - (sureImage.getWidth() >> 1);
        }

    }

    /**
     * Cell index sits at column index % 2 and row index / 2. Button 2 uses column 0, row 1, and its pressed
     * form 3 uses column 1, row 1.
     */
    private void drawButton(Graphics g, int index, int x, int y) {
        // Half the width by a quarter of the height gives 8 cells, numbered row by row.
        int width = sureImage.getWidth() >> 1;
        int height = sureImage.getHeight() >> 2;
        GraphicsUtil.drawRegion(g, sureImage, (index % 2) * width, (index / 2) * height, width, height, 0, x, y, 0);
    }

}
