/*
 * Animates a gold pickup: it loads ten Animation slots named after the amount, and draw paints
 * slot 0 while stepping a small state machine that moves baseY. setTargetY should be called before
 * drawing, because it gives the fall both its landing height and its rest height. The first
 * landing calls LevelScreen.hud.onGoldLanded. Two static helpers save and load a byte array as
 * record 1 of a named RecordStore.
 */
package com.game;

import anim.Animation;

import com.game.screen.LevelScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class GoldSprite {

    /**
     * Filled in pairs by loadImages; only slot 0 becomes currentFrame.
     */
    private Animation[] goldImages;
    private int baseX;
    private int baseY;
    /**
     * Height the current state moves toward; states overwrite it with each bounce peak.
     */
    private int targetY;
    private int restY;
    /**
     * Runs from 0 to 6. At 6 the bounce is done and baseY stops changing.
     */
    private byte animState;
    private int amount;
    private Animation currentFrame;

    public final int getAmount() {
        return amount;
    }

    public GoldSprite(final int amount, final int baseX, final int baseY) {
        animState = 0;

        this.baseX = baseX;
        this.baseY = baseY;
        goldImages = new Animation[10];
        this.amount = amount;

        loadImages(amount);
    }

    private void loadImages(final int amount) {
        // Each pass loads gold<amount>_<i> and gold<amount>_<i+1>. For example, amount 50 with i 2
        // loads gold50_2, then gold50_3 with gold50_2 passed in as a second argument.
        for (int i = 0; i < goldImages.length; i += 2) {
            goldImages[i] = Animation.load(new StringBuffer().append("gold").append(amount).append("_").append(i).toString());
            goldImages[i + 1] = Animation.load(new StringBuffer().append("gold").append(amount).append("_").append(i + 1).toString(), goldImages[i]);
            // If the even slot failed to load but the odd one loaded, the even slot is rebuilt
            // from the odd one.
            if (goldImages[i] == null && goldImages[i + 1] != null) {
                goldImages[i] = Animation.load(goldImages[i + 1]);
            }
        }
        // If slot 0 loaded nothing, currentFrame is null and draw does nothing.
        currentFrame = goldImages[0];
    }

    // Drops the sprite onto targetY, then bounces twice before it settles at restY
    public final void draw(final Graphics graphics, final int offsetX, final int offsetY) {
        if (currentFrame != null) {
            currentFrame.draw(baseX - offsetX, baseY - offsetY, graphics);
            currentFrame.advance();
            if (animState != 6) {
                switch (animState) {
                    // Runs once: it lifts the sprite 15 px before the fall.
                    case 0: {
                        baseY -= 15;
                        ++animState;
                        return;
                    }
                    case 1: {
                        // Falls 10 px a frame, clamped to targetY, and advances only if the sprite
                        // starts above targetY. Landing notifies the HUD and sets the first peak
                        // 30 px higher.
                        if (baseY < targetY) {
                            baseY += 10;
                            if (baseY >= targetY) {
                                baseY = targetY;
                                ++animState;
                                LevelScreen.hud.onGoldLanded();
                                targetY = baseY - 30;
                                return;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Rises 6 px a frame to the peak, clamped, then aims back at restY.
                        if (baseY > targetY) {
                            baseY -= 6;
                            if (baseY <= targetY) {
                                baseY = targetY;
                                targetY = restY;
                                ++animState;
                                return;
                            }
                        }
                        break;
                    }
                    case 3: {
                        // Keeps falling while baseY is below restY+2, and advances only once baseY
                        // passes restY. With restY 200 and a peak at 170, baseY goes 180, 190,
                        // 200, then 210 clamps to 200, so one extra frame is spent at rest.
                        if (baseY < targetY + 2) {
                            baseY += 10;
                            if (baseY > targetY) {
                                baseY = targetY;
                                ++animState;
                                targetY = baseY - 17;
                                return;
                            }
                        }
                        break;
                    }
                    case 4: {
                        // A second bounce of 17 px. Crossing the peak is not clamped, so baseY
                        // ends 1 to 5 px past it.
                        if (baseY > targetY) {
                            baseY -= 6;
                            if (baseY < targetY) {
                                targetY = restY;
                                ++animState;
                                return;
                            }
                        }
                        break;
                    }
                    case 5: {
                        // Final fall to restY, clamped. After state 6, draw only paints and
                        // advances the frame.
                        if (baseY < targetY) {
                            baseY += 10;
                            if (baseY >= targetY) {
                                baseY = targetY;
                                ++animState;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    public final int getX() {
        return baseX;
    }

    public final void setX(final int baseX) {
        this.baseX = baseX;
    }

    public final int getY() {
        return baseY;
    }

    /**
     * Sets both the landing height used by state 1 and the rest height that later states return
     * to.
     */
    public final void setTargetY(final int targetY) {
        this.targetY = targetY;
        restY = targetY;
    }

    /**
     * Leaves currentFrame null, so draw paints nothing for a sprite built this way.
     */
    public GoldSprite() {
    }

    /**
     * Keeps one record per store. It creates the store if needed, overwrites record 1 when any
     * record exists, and otherwise adds the array. Any exception returns false, and the store is
     * closed first if it had opened.
     */
    public static boolean saveRecord(final String s, final byte[] array) {
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore(s, true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, array, 0, array.length);
            } else {
                open.addRecord(array, 0, array.length);
            }
            open.closeRecordStore();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (open != null) {
                try {
                    open.closeRecordStore();
                } catch (Exception e) {
                }
            }
            return false;
        }
    }

    /**
     * Returns record 1, or null when the store is empty or any step throws. A missing store is
     * created.
     */
    public static byte[] loadRecord(final String s) {
        byte[] record = null;
        try {
            final RecordStore open = RecordStore.openRecordStore(s, true);
            if (open.getNumRecords() > 0) {
                record = open.getRecord(1);
            }
            open.closeRecordStore();
        } catch (Exception ex) {
        }
        return record;
    }
}
