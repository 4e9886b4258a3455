package com.game.screen;

import javax.microedition.lcdui.Graphics;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import anim.Animation;
import com.game.GameCanvas;
import com.game.KeyInput;

/**
 * Ending screen that scrolls the epilogue text.
 */
public final class EndingScreen extends CanvasScreen {

    /** Reference to the main game canvas used for navigation and drawing. */
    private GameCanvas canvas;

    /** The epilogue text paragraph; wrapped into lines via GraphicsUtil.wrapText(). */
    private String endingText;

    /** Array of wrapped text lines generated from endingText at construction. */
    private String[] lines;

    /** Scroll position for the text animation start line; resets to 0 at end. */
    private int scrollIndex;

    /** Vertical y-position of the scrolling text; begins at 280 and decrements each frame. */
    private int textY;

    /** Number of lines rendered per frame in the scrolling text area. */
    private int frameCount;

    /**
     * Constructs the ending screen.
     *
     * @param canvas the game canvas
     */
    public EndingScreen(GameCanvas canvas) {
        // 280 is the bottom edge of the text clip (80 + 200), so the first line enters from below.
        this.textY = 280;
        this.frameCount = 1;
        this.canvas = canvas;
        this.endingText = "       \u867d\u7136\u8f9b\u5409\u65af\u7684\u9b54\u7269\u4eec\u5f97\u5230\u4e86\u6682\u65f6\u7684\u538b\u5236\uff0c\u4f46\u662f"
            + "\u7f6a\u9b41\u7978\u9996\u5e76\u6ca1\u6709\u663e\u8eab,\u8fea\u6069"
            + "\u7684\u65c5\u7a0b\u4e5f\u6ca1\u6709\u7ec8\u70b9\u3002";
        Animation.reset();
        // Wrapped once here to 180 pixels; drawing reads only lines.
        this.lines = GraphicsUtil.wrapText(endingText, 180);
    }

    /**
     * Handles touch/key events: the right soft key, the fire key or a tap on
     * the bottom-right corner opens the start screen.
     *
     * @param state unused
     * @param x     touch x
     * @param y     touch y
     */
    public final void handleInput(int state, int x, int y) {
        // Only the right soft key, fire, or a tap on the 80x20 bottom-right box where the menu
        // label is drawn leaves this screen.
        if (!KeyInput.isRightSoftPressed() && !KeyInput.isFirePressed()
                && !GraphicsUtil.hitTest(x, y, canvas.getWidth() - 80,
                        canvas.getHeight() - 20, 80, 20)) {
            return;
        }
        canvas.setScreen(new StartScreen(canvas, 600));
    }

    /**
     * Renders the scrolling ending text and the "main menu" prompt.
     *
     * @param g the Graphics context
     */
    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        endingText = "       \u867d\u7136\u8f9b\u5409\u65af\u7684\u9b54\u7269\u4eec\u5f97\u5230\u4e86\u6682\u65f6\u7684\u538b\u5236\uff0c\u4f46\u662f"
                + "\u7f6a\u9b41\u7978\u9996\u5e76\u6ca1\u6709\u663e\u8eab,\u8fea\u6069"
                + "\u7684\u65c5\u7a0b\u4e5f\u6ca1\u6709\u7ec8\u70b9\u3002";

        g.setColor(0xFFFFFF);
        g.drawString("\u4e3b\u83dc\u5355",
                canvas.getWidth() - g.getFont().stringWidth("\u4e3b\u83dc\u5355"),
                canvas.getHeight() - g.getFont().getHeight(), 0);

        g.setClip(0, 80, canvas.getWidth(), 200);
        g.setColor(0xFFFFFF);

        int startIdx = scrollIndex;
        int endIdx = startIdx + frameCount;
        int y = textY;

        // frameCount is never reset, so after enough frames every line from scrollIndex onward is
        // drawn.
        for (int i = startIdx; i < endIdx && i < lines.length; i++) {
            g.drawString(lines[i],
                    (canvas.getWidth() - g.getFont().stringWidth(lines[i])) >> 1,
                    y, 0);
            // Line pitch is font height plus 10; the step at the scroll check below must use the
            // same value.
            y += g.getFont().getHeight() + 10;
        }

        textY--;

        // When the top line has left the clip (above y 80), drop it and shift down one pitch so
        // the rest stay put.
        if (textY < 80 - g.getFont().getHeight()) {
            textY += g.getFont().getHeight() + 10;
            scrollIndex++;
        }

        // After the last line has gone, restart from the bottom.
        if (scrollIndex >= lines.length) {
            textY = 280;
            scrollIndex = 0;
        }

        frameCount++;
    }
}
