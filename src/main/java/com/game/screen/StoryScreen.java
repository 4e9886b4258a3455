package com.game.screen;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import com.game.GameCanvas;
import com.game.GoldSprite;
import com.game.KeyInput;

/**
 * Level selection screen that displays story text and handles stage navigation.
 * Shows the story narrative for each level and allows the player to select a stage to play.
 */
public final class StoryScreen extends CanvasScreen {

    /** Reference to the main game canvas */
    private GameCanvas canvas;

    /** Current level number (0-based) */
    private int level;

    /** Source y of the title region drawn from images[2] */
    private int titleSrcY;

    /** Currently selected stage index (0-4) */
    private int selectedIndex;

    /** Array of story text strings for each level */
    private String[] storyTexts;

    /** Image shown for each of the 5 stages (unlocked or locked) */
    private Image[] stageImages;

    /** Image assets: [0] unlocked stage, [1] locked stage, [2]-[4] sprite sheets */
    private Image[] images;

    /** Coin count read from the save data */
    private int coins;

    /** Wrapped lines of the current story text for scrolling */
    private String[] lines;

    /** Current vertical position of the scrolling story text */
    private int textY;

    /** Scroll speed for the story text (1=normal, 5=fast) */
    private int scrollSpeed;

    /** Current line index at the top of the visible story text window */
    private int scrollIndex;

    /** Number of lines drawn from scrollIndex; grows every frame */
    private int frameCount;

    /* Saved values copied into the settings array before a battle. */
    private int health;

    private int stamina;

    private int mana;

    private int attackPower;

    private int defense;

    private int dodge;

    private int itemA;

    private int itemB;

    /** Saved array passed to LevelScreen (6 elements) */
    private int[] levelStats;

    /** Saved array passed to LevelScreen (6 elements) */
    private int[] unlockCosts;

    /** Saved array passed to LevelScreen (6 elements) */
    private int[] upgradeLevels;

    /** 16-element attribute array saved from the record store */
    private int[] attributes;

    /** Settings array passed to LevelScreen for combat setup (12 elements) */
    private int[] settings;

    /** Raw byte data from the "playerInformation" record store */
    private byte[] savedData;

    /** Highest level the player has unlocked */
    private int unlockedLevel;

    /** Highest stage the player has unlocked within the highest level */
    private int unlockedStage;

    /** Saved value passed as settings[10] */
    private int experience;

    /**
     * Constructs a StoryScreen for the specified level.
     * Loads saved player data to restore character stats and level progress.
     *
     * @param canvas      the main GameCanvas instance
     * @param level       the current level number (0-based)
     * @param titleSrcY   source y of the title region drawn from images[2]
     * @param unlockedLevel the highest level the player has unlocked
     * @param unlockedStage the highest stage the player has unlocked
     * @param images      pre-loaded image assets array
     */
    public StoryScreen(GameCanvas canvas, int level, int titleSrcY, int unlockedLevel, int unlockedStage, Image[] images) {
        // Defaults used when no "playerInformation" record exists: settings[0..2] start as 500, 30
        // and 80, while health, stamina and mana start as 500, 30 and 150.
        selectedIndex = 0;
        levelStats = new int[]{0, 0, 0, 0, 0, 0};
        unlockCosts = new int[]{0, 0, 0, 0, 0, 0};
        upgradeLevels = new int[]{0, 0, 0, 0, 0, 0};
        settings = new int[]{0x1f4, 0x1e, 0x50, 5, 0xf, 0x3c, 0x50, 0xf8, 0, 0, 0, 0};
        health = 0x1f4;
        mana = 0x96;
        stamina = 0x1e;
        attributes = new int[16];
        coins = 0;

        this.canvas = canvas;
        this.level = level;
        this.titleSrcY = titleSrcY;

        // savedData is still null at this point, so this block always runs. The constructor
        // arguments seed settings[8], settings[9] and the two unlock fields, and a record read
        // below replaces only the fields.
        if (savedData == null) {
            settings[8] = unlockedLevel;
            this.unlockedLevel = unlockedLevel;
            settings[9] = unlockedStage;
            this.unlockedStage = unlockedStage;
        }

        this.images = images;

        // The record is read as 48 big-endian ints (192 bytes), so the reads below must stay in
        // the order they were written. A short record ends in an EOFException, which is caught;
        // values read so far are kept and the rest keep their defaults.
        savedData = GoldSprite.loadRecord("playerInformation");
        if (savedData != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(savedData);
            DataInputStream dis = new DataInputStream(bais);
            try {
                dis.readInt(); // first field is not used here
                coins = dis.readInt();
                experience = dis.readInt();

                health = dis.readInt();
                stamina = dis.readInt();
                mana = dis.readInt();

                attributes[0] = dis.readInt();
                attributes[1] = dis.readInt();
                attributes[2] = dis.readInt();
                attributes[3] = dis.readInt();
                attributes[4] = dis.readInt();
                attributes[5] = dis.readInt();
                attributes[6] = dis.readInt();
                attributes[7] = dis.readInt();

                attributes[8] = dis.readInt();
                attackPower = dis.readInt();
                defense = dis.readInt();
                dodge = dis.readInt();

                attributes[9] = dis.readInt();
                attributes[10] = dis.readInt();
                attributes[11] = dis.readInt();
                attributes[12] = dis.readInt();
                attributes[13] = dis.readInt();
                attributes[14] = dis.readInt();
                attributes[15] = dis.readInt();

                itemA = dis.readInt();
                itemB = dis.readInt();

                // These replace the constructor's unlock values and are what initStageImages and
                // the play check use.
                this.unlockedLevel = dis.readInt();
                this.unlockedStage = dis.readInt();

                levelStats[0] = dis.readInt();
                levelStats[1] = dis.readInt();
                levelStats[2] = dis.readInt();
                levelStats[3] = dis.readInt();
                levelStats[4] = dis.readInt();
                levelStats[5] = dis.readInt();
                unlockCosts[0] = dis.readInt();
                unlockCosts[1] = dis.readInt();
                unlockCosts[2] = dis.readInt();
                unlockCosts[3] = dis.readInt();
                unlockCosts[4] = dis.readInt();
                unlockCosts[5] = dis.readInt();

                for (int i = 0; i < upgradeLevels.length; i++) {
                    upgradeLevels[i] = dis.readInt();
                }

                // Last field of the record; it reaches LevelScreen only through settings[11].
                settings[11] = dis.readInt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println(new StringBuffer().append(this.unlockedLevel).append("   ").append(this.unlockedStage).toString());

        // Must run after the record is read and images is set, because the lock state depends on
        // the loaded unlock values.
        stageImages = new Image[5];
        initStageImages();

        storyTexts = new String[]{
            "\u6cf0\u4f26\u5927\u9646\u4e1c\u90e8\u7684\u539f\u59cb\u68ee\u6797\uff0c\u9ad8\u5927\u7684\u6811\u6728\u5f62\u6210\u4e86\u4e00\u9053\u5929\u7136\u7684\u5c4f\u969c\u3002" +
            "\u7e41\u8302\u7684\u679d\u53f6\u906e\u853d\u4e86\u9633\u5149\u3002\u4f20\u95fb\u68ee\u6797\u4e2d\u7684\u9b54\u7269\u53d7\u5230\u9f13\u52a8\u7eb7\u7eb7\u66b4\u4e71\uff0c\u8868\u9762\u7684\u5b81\u9759\u4e5f\u8bb8\u53ea\u662f\u98ce\u66b4\u6765\u4e34\u7684\u524d\u5146\u3002",
            "\u6b7b\u8005\u7684\u4e50\u56ed\uff0c\u751f\u8005\u7684\u5730\u72f1\uff0c\u4f4d\u4e8e\u5927\u9646\u897f\u5357\u65b9\u7684\u5893\u5730\u66fe\u57cb\u846c\u4e86\u65e0\u6570\u7684\u751f\u7075\u3002" +
            "\u5982\u4eca\u6b7b\u8005\u7684\u5f52\u6765\u9884\u793a\u7740\u707e\u96be\u7684\u6765\u4e34\uff0c\u54c0\u9e23\u58f0\u5df2\u7ecf\u4f20\u904d\u5927\u9646\u3002",
            "\u6e29\u6696\u7684\u9633\u5149\uff0c\u4e00\u671b\u65e0\u5c3d\u7684\u9ea6\u7530\u3002\u7a7f\u8fc7\u8fd9\u4e00\u5207\uff0c\u5374\u662f\u901a\u5411\u9b54\u9053\u7684\u7ec8\u7ed3\u3002",
            "\u96c6\u5408\u4e86\u4eba\u7c7b\u6587\u660e\u4e0e\u7cbe\u7075\u9b54\u6cd5\u7684\u4e16\u754c\u5947\u8ff9\uff0c\u4e0a\u53e4\u4e4b\u795e\u865a\u7a7a\u7684\u57cb\u846c\u5730\u3002" +
            "\u718a\u718a\u706b\u7130\u7684\u80cc\u540e\uff0c\u7b3c\u7f69\u7740\u6765\u81ea\u5730\u72f1\u7684\u9634\u5f71\u3002"
        };

        // level indexes storyTexts directly, so it must be 0 to 3. The text is wrapped to 200
        // pixels, which fits inside the 220-pixel text clip in drawScreen.
        lines = GraphicsUtil.wrapText(storyTexts[level], 200);
        // Starts at 280, below the text clip (y 180 to 270), so the story scrolls in from
        // underneath.
        textY = 280;
        scrollSpeed = 1;
    }

    /**
     * Initializes the 5 stage images based on the player's progress.
     * All stages of an already passed level and stages up to unlockedStage
     * use images[0]; later stages use images[1].
     */
    private void initStageImages() {
        // Every stage of a level already passed is open. In the current or a later level, only
        // stages 0 through unlockedStage are open.
        if (level < unlockedLevel) {
            for (int i = 0; i < 5; i++) {
                stageImages[i] = images[0];
            }
        } else {
            for (int i = 0; i < 5; i++) {
                if (i <= unlockedStage) {
                    stageImages[i] = images[0];
                } else {
                    stageImages[i] = images[1];
                }
            }
        }
    }

    /**
     * Processes player input for the level selection screen.
     * Handles back navigation, stage selection (left/right arrows),
     * fast-scroll of story text, and entering a battle.
     *
     * @param pointerState the current pointer state
     * @param x            the pointer x coordinate
     * @param y            the pointer y coordinate
     */
    public final void handleInput(int pointerState, int x, int y) {
        // Checks run in priority order: back, left arrow, right arrow, fast scroll, play. Only the
        // first match acts. Hit boxes sit in a 240-pixel-wide layout centred on the canvas. On a
        // 320-wide canvas the layout's left edge is (320 - 240) >> 1 = 40 and the back box starts
        // at (560 >> 1) - 45 = 235.
        if (!KeyInput.isRightSoftPressed() && !GraphicsUtil.hitTest(x, y, ((canvas.getWidth() + 240) >> 1) - 45, canvas.getHeight() - 20, 40, 20)) {
            if (!KeyInput.isLeftPressed() && !GraphicsUtil.hitTest(x, y, ((canvas.getWidth() - 240) >> 1) + 30, 15, 10, 20)) {
                if (!KeyInput.isRightPressed() && !GraphicsUtil.hitTest(x, y, ((canvas.getWidth() - 240) >> 1) + 195, 15, 10, 20)) {
                    if (KeyInput.isDownPressed()) {
                        // Fast scroll lasts only while Down is reported; any input that falls
                        // through to the last branch sets the speed back to 1.
                        scrollSpeed = 5;
                    } else if (KeyInput.isFirePressed() || KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, ((canvas.getWidth() - 240) >> 1) + 5, canvas.getHeight() - 20, 40, 20)) {
                        // In a level already passed any stage may be played.
                        if (level < unlockedLevel) {
                            if (savedData != null) {
                                settings[0] = health;
                                settings[1] = stamina;
                                settings[2] = mana;
                                settings[3] = attackPower;
                                settings[4] = defense;
                                settings[5] = dodge;
                                settings[6] = itemA;
                                settings[7] = itemB;
                                settings[8] = unlockedLevel;
                                settings[9] = unlockedStage;
                                settings[10] = experience;
                            }
                            // These overwrite settings[6] and settings[7] copied from the save
                            // just above, so LevelScreen always gets 80 and either 265 or 248
                            // there.
                            if (level == 1) {
                                settings[6] = 80;
                                settings[7] = 265;
                            } else {
                                settings[6] = 80;
                                settings[7] = 248;
                            }
                            // Battle id is (level + 1) * 10 + stage; level 1, stage 3 gives 23.
                            canvas.setScreen(new LevelScreen(canvas, (level + 1) * 10 + selectedIndex, coins, settings, levelStats, unlockCosts, upgradeLevels));
                        } else if (selectedIndex <= unlockedStage) {
                            if (savedData != null) {
                                settings[0] = health;
                                settings[1] = stamina;
                                settings[2] = mana;
                                settings[3] = attackPower;
                                settings[4] = defense;
                                settings[5] = dodge;
                                settings[6] = itemA;
                                settings[7] = itemB;
                                settings[8] = unlockedLevel;
                                settings[9] = unlockedStage;
                                settings[10] = experience;
                            } else {
                                settings[0] = health;
                                settings[1] = stamina;
                                settings[2] = mana;
                            }
                            if (level == 1) {
                                settings[6] = 80;
                                settings[7] = 265;
                            } else {
                                settings[6] = 80;
                                settings[7] = 248;
                            }
                            canvas.setScreen(new LevelScreen(canvas, (level + 1) * 10 + selectedIndex, coins, settings, levelStats, unlockCosts, upgradeLevels));
                        }
                    } else {
                        scrollSpeed = 1;
                    }
                } else if (selectedIndex < 4) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
            } else if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                selectedIndex = 4;
            }
        } else {
            canvas.popScreen();
        }
    }

    /**
     * Renders the level selection screen including the stage number, arrows,
     * stage image, scrollable story text, and navigation buttons.
     *
     * @param g the Graphics context to draw on
     */
    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        g.setColor(0xFFFFFF);
        // titleSrcY chooses the source row of the title strip in images[2].
        GraphicsUtil.drawRegion(g, images[2], 0, titleSrcY, 69, 17, 0, (canvas.getWidth() >> 1) - 20, 25, 3);

        GraphicsUtil.drawRegion(g, images[4], 0, 0, 19, 11, 5, (canvas.getWidth() - 240 >> 1) + 35, 25, 3);

        g.setFont(GameCanvas.largeBoldFont);
        // Shown 1-based; level 0, stage 2 reads "1 - 3".
        g.drawString(new StringBuffer().append("").append(level + 1).append(" - ").append(selectedIndex + 1).toString(),
                (canvas.getWidth() >> 1) + 20, 12, 0);

        // Same 19x11 region as the left arrow, drawn with transform argument 4 instead of 5.
        GraphicsUtil.drawRegion(g, images[4], 0, 0, 19, 11, 4, (canvas.getWidth() >> 1) + 80, 25, 3);

        g.drawRoundRect((canvas.getWidth() - 240 >> 1) + 50, 10, 135, 30, 5, 8);
        // selectedIndex stays within 0 to 4, the range of stageImages.
        g.drawImage(stageImages[selectedIndex], (canvas.getWidth() - 240 >> 1) + 2, 50, 0);

        g.drawRoundRect((canvas.getWidth() - 240 >> 1) + 2, 50, 235, 75, 5, 8);
        g.drawRoundRect((canvas.getWidth() - 240 >> 1) + 2, 140, 235, 150, 5, 8);

        g.setFont(GameCanvas.smallFont);

        GraphicsUtil.drawRegion(g, images[2], 0, 68, 71, 17, 0, (canvas.getWidth() >> 1), (canvas.getHeight() >> 1), 3);

        GraphicsUtil.drawRegion(g, images[3], 0, 32, 50, 22, 0, (canvas.getWidth() - 240 >> 1) + 2, canvas.getHeight() - 22, 0);
        GraphicsUtil.drawRegion(g, images[3], 50, 44, 44, 12, 0, (canvas.getWidth() - 240 >> 1) + 52, canvas.getHeight() - 10, 0);
        GraphicsUtil.drawRegion(g, images[3], 50, 44, 44, 12, 0, (canvas.getWidth() - 240 >> 1) + 96, canvas.getHeight() - 10, 0);
        GraphicsUtil.drawRegion(g, images[3], 50, 44, 44, 12, 0, (canvas.getWidth() - 240 >> 1) + 140, canvas.getHeight() - 10, 0);
        GraphicsUtil.drawRegion(g, images[3], 50, 44, 5, 12, 0, (canvas.getWidth() - 240 >> 1) + 184, canvas.getHeight() - 10, 0);
        GraphicsUtil.drawRegion(g, images[3], 94, 32, 50, 24, 0, (canvas.getWidth() + 240 >> 1) - 52, canvas.getHeight() - 22, 0);

        GraphicsUtil.drawRegion(g, images[2], 0, 85, 27, 13, 0, (canvas.getWidth() - 240 >> 1) + 25, canvas.getHeight() - 12, 3);
        GraphicsUtil.drawRegion(g, images[2], 27, 85, 27, 13, 0, (canvas.getWidth() + 240 >> 1) - 25, canvas.getHeight() - 12, 3);

        // Everything outside the text box is drawn before the clip below is set.
        GraphicsUtil.drawPointer(g, canvas);

        g.setColor(0xFFFFFF);
        // Text is clipped to a 220x90 box spanning y 180 to 270.
        g.setClip((canvas.getWidth() - 240 >> 1) + 20, 0xb4, 220, 90);
        int startIndex = scrollIndex;
        int endIndex = startIndex + frameCount;
        int yPos = textY;
        // frameCount grows every frame and is never reset, so after a while every line from
        // scrollIndex to the end is drawn; the loop stops at lines.length.
        for (int i = startIndex; i < endIndex; i++) {
            if (i >= lines.length) {
                break;
            }
            g.drawString(lines[i], (canvas.getWidth() - 240 >> 1) + 22, yPos, 0);
            yPos += g.getFont().getHeight();
        }

        textY -= scrollSpeed;
        frameCount++;

        // Once every line has scrolled out, restart from the first line at y 260, inside the box,
        // instead of the initial 280.
        if (scrollIndex > lines.length) {
            scrollIndex = 0;
            textY = 0x104;
        }

        // When the top line has fully left the box, drop it and move the start down one line
        // height so the remaining lines keep their screen position. With a 16-pixel font, textY
        // 163 becomes 179 and scrollIndex advances.
        if (textY < 0xb4 - g.getFont().getHeight()) {
            textY += g.getFont().getHeight();
            scrollIndex++;
        }
    }
}
