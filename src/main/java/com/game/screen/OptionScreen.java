/*
 * Reads the saved unlocked chapter and stage from the player record and loads the five images
 * StoryScreen draws, then lets the player pick one of four chapters. Each frame, up and down move
 * the selection and wrap around, and a tap on a chapter box selects it. A tap, fire or left soft
 * opens a StoryScreen for the selection only when that chapter is at or below the unlocked one.
 * Right soft, or a tap on its corner box, pops back. Rendering uses the same box layout as the tap
 * test, greys shut chapters and puts the arrow beside the selection.
 */
package com.game.screen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.GameCanvas;
import com.game.GoldSprite;
import com.game.KeyInput;

import engine.CanvasScreen;
import engine.GraphicsUtil;

/**
 * Chapter choice, the main menu's first entry. Chapters past the saved unlocked one stay shut; an
 * open one leads to its stage screen.
 */
public final class OptionScreen extends CanvasScreen {

    private GameCanvas canvas;
    private int unlockedLevel;
    private int unlockedStage;
    private int selectedIndex;
    private String[] chapterNames = {"\u7b2c\u4e00\u7ae0", "\u7b2c\u4e8c\u7ae0", "\u7b2c\u4e09\u7ae0", "\u7b2c\u56db\u7ae0"};
    /** What StoryScreen draws: open stage, shut stage, title sheet, button sheet, arrow. */
    private Image[] images = new Image[5];

    public OptionScreen(GameCanvas canvas) {
        this.canvas = canvas;
        // The unlocked chapter and stage are the 28th and 29th ints of the record SkillScreen
        // writes, the fields StoryScreen reads as unlockedLevel and unlockedStage.
        byte[] savedData = GoldSprite.loadRecord("playerInformation");
        // With no saved record both fields stay 0, so only the first chapter is open.
        if (savedData != null) {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(savedData));
            try {
                // 27 ints of 4 bytes, 108 bytes in all, are skipped to reach the 28th.
                dis.skipBytes(27 * 4);
                unlockedLevel = dis.readInt();
                unlockedStage = dis.readInt();
            } catch (IOException e) {
                // A record too short for both ints ends here, and any field not yet read keeps 0.
                e.printStackTrace();
            }
        }
        images[0] = GraphicsUtil.loadImage(images[0], "/image/stage0.png");
        images[1] = GraphicsUtil.loadImage(images[1], "/image/stage1.png");
        images[2] = GraphicsUtil.loadImage(images[2], "/image/title.png");
        images[3] = GraphicsUtil.loadImage(images[3], "/image/button.png");
        images[4] = GraphicsUtil.loadImage(images[4], "/image/jiantou.png");
    }

    public final void handleInput(int action, int x, int y) {
        if (KeyInput.isRightSoftPressed()
                || GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 20, 40, 20)) {
            canvas.popScreen();
            return;
        }
        if (KeyInput.isDownPressed()) {
            // From the last chapter, index 3, down wraps to 0.
            selectedIndex = (selectedIndex + 1) % chapterNames.length;
        } else if (KeyInput.isUpPressed()) {
            // Adding the length before subtracting keeps the value non-negative: from 0, (0 + 4 -
            // 1) % 4 gives 3.
            selectedIndex = (selectedIndex + chapterNames.length - 1) % chapterNames.length;
        }
        boolean tapped = false;
        // Boxes are 120 by 30, centred, 40 px apart from y 90, so the box for index 2 spans y 170
        // to 199; render draws them at the same places.
        for (int i = 0; i < chapterNames.length; i++) {
            if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() >> 1) - 60, 90 + i * 40, 120, 30)) {
                selectedIndex = i;
                tapped = true;
            }
        }
        // A shut chapter can still be selected, but nothing opens for it.
        if ((tapped || KeyInput.isFirePressed() || KeyInput.isLeftSoftPressed()) && selectedIndex <= unlockedLevel) {
            // The third argument steps by 17 per chapter, so index 2 passes 34.
            canvas.pushScreen(new StoryScreen(canvas, selectedIndex, selectedIndex * 17, unlockedLevel, unlockedStage,
                    images));
        }
    }

    public final void render(Graphics g) {
        int width = canvas.getWidth();
        g.setColor(0);
        g.fillRect(0, 0, width, canvas.getHeight());
        g.setColor(0xffffff);
        g.drawString("\u9009\u62e9\u7ae0\u8282", width >> 1, 40, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < chapterNames.length; i++) {
            boolean open = i <= unlockedLevel;
            g.setColor(open ? 0xffffff : 0x808080);
            g.drawRoundRect((width >> 1) - 60, 90 + i * 40, 120, 30, 8, 8);
            g.drawString(open ? chapterNames[i] : chapterNames[i] + "\uff08\u672a\u5f00\u542f\uff09", width >> 1,
                    97 + i * 40, Graphics.HCENTER | Graphics.TOP);
        }
        // Anchor 3 is HCENTER | VCENTER, so the arrow sits at y 105 + 40 * index, the middle of
        // the selected box (90 + 15), 75 px left of centre.
        GraphicsUtil.drawRegion(g, images[4], 0, 0, 19, 11, 4, (width >> 1) - 75, 105 + selectedIndex * 40, 3);
        g.setColor(0xffffff);
        // The two labels sit in the bottom corners, over the soft-key boxes that drawPointer
        // outlines.
        g.drawString("\u9009\u62e9", 0, canvas.getHeight() - g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("\u8fd4\u56de", width, canvas.getHeight() - g.getFont().getHeight(), Graphics.TOP | Graphics.RIGHT);
        GraphicsUtil.drawPointer(g, canvas);
    }
}
