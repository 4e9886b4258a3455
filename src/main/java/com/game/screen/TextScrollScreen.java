/*
 * Scrolls wrapped text upward through a clipped band under an optional centered title, with a
 * return label and pointer at the bottom. handleInput sets the scroll speed each frame, or pops
 * the screen on the right soft key or a bottom-right tap. render draws the text first and then
 * moves it. The two methods share scrollY, scrollIndex and scrollSpeed.
 */
package com.game.screen;

import com.game.GameCanvas;
import com.game.KeyInput;

import engine.CanvasScreen;
import engine.GraphicsUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextScrollScreen extends CanvasScreen {

    private GameCanvas canvas;
    private String title;
    private String text;
    /**
     * Index of the first line still drawn. Lines that scroll past the top band are skipped from
     * here on.
     */
    private int scrollIndex;
    /**
     * Top y of line scrollIndex; drawString anchor 0 means TOP|LEFT in MIDP.
     */
    private int scrollY;
    private String[] lines;
    /**
     * Number of lines drawn from scrollIndex. It grows by one every render and is never reset, so
     * lines appear one frame apart at first, and later every remaining line is drawn.
     */
    private int linesPerPage;
    private boolean showKeys;
    /**
     * Stays 0 until the first handleInput, so the text holds still until input is read.
     */
    private int scrollSpeed;
    private int mode;

    public TextScrollScreen(GameCanvas canvas, String title, String text, final int option) {
        this.scrollY = 280;
        this.linesPerPage = 1;
        this.showKeys = true;
        this.canvas = canvas;
        this.title = title;
        this.text = text;
        this.mode = 0;
        canvas.getFont();
        this.lines = GraphicsUtil.wrapText(text, 180);
        this.scrollY = canvas.getHeight() - 40;
    }

    public final void handleInput(final int action, final int x, final int y) {
        if (GraphicsUtil.hitTest(x, y, this.canvas.getWidth() - 40, this.canvas.getHeight() - 20, 40, 20) || KeyInput.isRightSoftPressed()) {
            this.showKeys = false;
            this.canvas.popScreen();
            return;
        }
        // Chosen again every frame: 8 px while down is pressed, otherwise 1.
        if (KeyInput.isDownPressed()) {
            this.scrollSpeed = 8;
            return;
        }
        this.scrollSpeed = 1;
    }

    public final void render(final Graphics graphics) {
        graphics.setFont(Font.getDefaultFont());
        graphics.setColor(0);
        graphics.fillRect(this.canvas.getWidth() - 240 >> 1, this.canvas.getHeight() - 320 >> 1, 240, 320);
        if (this.title != null) {
            graphics.setColor(16777215);
            // Centered horizontally at y 5.
            GraphicsUtil.drawText(graphics, this.title, -1, 0, this.canvas.getWidth() - graphics.getFont().stringWidth(this.title) >> 1, 5, 0);
        }
        if (this.text != null) {
            // The label and pointer are drawn before setClip, so the text band's clip does not cut
            // them.
            GraphicsUtil.drawText(graphics, "\u8fd4\u56de", -1, 0, this.canvas.getWidth() - graphics.getFont().stringWidth("\u8fd4\u56de"), this.canvas.getHeight() - graphics.getFont().getHeight(), 20);
            if (this.showKeys) {
                GraphicsUtil.drawPointer(graphics, this.canvas);
            }
            switch (this.mode) {
                case 0: {
                    // The band runs from y 60 down to 40 px above the bottom, for example 60 to
                    // 280 on a 320-high screen.
                    graphics.setClip(0, 60, this.canvas.getWidth(), this.canvas.getHeight() - 100);
                    graphics.setColor(16777215);
                    int i = this.scrollIndex;
                    final int end = i + this.linesPerPage;
                    int scrollY = this.scrollY;
                    while (i < end && i < this.lines.length) {
                        graphics.drawString(this.lines[i], 10, scrollY, 0);
                        scrollY += graphics.getFont().getHeight() + 10;
                        ++i;
                    }
                    this.scrollY -= this.scrollSpeed;
                    // Once the top line has fully left the band, the next line takes over its
                    // place. With font height 16, a scrollY of 43 becomes 69 and scrollIndex
                    // advances.
                    if (this.scrollY < 60 - graphics.getFont().getHeight()) {
                        this.scrollY += graphics.getFont().getHeight() + 10;
                        ++this.scrollIndex;
                    }
                    if (this.scrollIndex >= this.lines.length) {
                        this.scrollY = this.canvas.getHeight() - 40;
                        this.scrollIndex = 0;
                    }
                    ++this.linesPerPage;
                    return;
                }
                case 1: {
                    this.scrollY = 50;
                    graphics.setColor(16777215);
                    int i = this.scrollIndex;
                    final int end = i + this.linesPerPage;
                    int scrollY = this.scrollY;
                    while (i < end && i < this.lines.length) {
                        graphics.drawString(this.lines[i], this.canvas.getWidth() - graphics.getFont().stringWidth(this.lines[i]) >> 1, scrollY, 0);
                        scrollY += graphics.getFont().getHeight() + 7;
                        ++i;
                    }
                    ++this.linesPerPage;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
