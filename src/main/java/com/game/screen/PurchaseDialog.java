package com.game.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import anim.Animation;
import com.game.GameCanvas;
import com.game.KeyInput;

/**
 * Purchase confirmation dialog for skills.
 */
public final class PurchaseDialog extends CanvasScreen {

    /**
     * Current dialog state: 0 confirm, 1 success, 2 not enough gold.
     */
    private byte state = 0;

    /** Reference to the game canvas for screen navigation and notifications. */
    private GameCanvas canvas;

    /**
     * Sprite sheet containing dialog background tiles.
     */
    private Image tileSheet;

    /**
     * Sprite sheet containing yes/no buttons.
     */
    private Image buttonSheet;

    /**
     * Icon shown for the item/skill being purchased.
     */
    private Image icon;

    /**
     * Name of the skill/item being purchased.
     */
    private String itemName;

    /**
     * Index of the skill being purchased.
     */
    private int itemId;

    /**
     * Purchase price.
     */
    private int price;

    /**
     * Skill animations loaded in pairs after a purchase (10 slots).
     */
    private Animation[] slots = new Animation[10];

    /**
     * Constructor.
     * 
     * @param canvas the game canvas
     * @param name item name
     * @param id item ID
     * @param price purchase price
     * @param icon item icon image
     * @param tileSheet background tile sprite sheet
     * @param buttonSheet button sprite sheet
     * @param state initial dialog state
     */
    public PurchaseDialog(GameCanvas canvas, String name, int id, int price,
                          Image icon, Image tileSheet, Image buttonSheet, byte state) {
        this.canvas = canvas;
        itemName = name;
        itemId = id;
        this.price = price;
        this.icon = icon;
        this.state = state;
        this.tileSheet = tileSheet;
        this.buttonSheet = buttonSheet;
    }

    /**
     * Handles touch events: confirm/cancel/dismiss.
     * 
     * @param action touch type
     * @param x touch x
     * @param y touch y
     */
    public final void handleInput(int action, int x, int y) {
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();
        // Any state other than 0 and 1 falls to the default dismiss handling.
        switch (this.state) {
            case 0:
                // Confirm mode: YES or NO
                if (KeyInput.isLeftSoftPressed() || KeyInput.isFirePressed() || GraphicsUtil.hitTest(x, y, 0, canvasH - 20, 40, 30)) {
                    // Confirming only switches to the success view. Points are deducted and the
                    // skill marked when that view is dismissed.
                    this.state = 1; // purchase success
                } else if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, canvasW - 40, canvasH - 20, 40, 30)) {
                    canvas.popScreen(); // cancel
                }
                break;
            case 1: {
                // Success mode
                if (KeyInput.isLeftSoftPressed() || KeyInput.isFirePressed() || KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, 0, canvasH - 20, 40, 30)) {
                    // The state array is changed in place and then set back; itemId must be a
                    // valid index into it.
                    int[] skillStates = SkillScreen.instance.getSkillStates();
                    int cost = price;
                    int skillPoints = SkillScreen.instance.getSkillPoints();
                    skillStates[itemId] = 1;
                    skillPoints -= cost;
                    SkillScreen.instance.setSkillPoints(skillPoints);
                    SkillScreen.instance.setSkillStates(skillStates);

                    // Skill 0 loads no animations. Others load ten names in pairs, even slot first
                    // and the odd slot linked to it; for itemId 3 that is s03_0/s03_1 up to
                    // s03_8/s03_9. slots.length must stay even.
                    if (itemId != 0) {
                        for (int i = 0; i < slots.length; i += 2) {
                            slots[i] = Animation.load("s0" + itemId + "_" + i);
                            slots[i + 1] = Animation.load("s0" + itemId + "_" + (i + 1), slots[i]);
                            // If only the linked half loaded, the even slot gets a copy of it.
                            if (slots[i] == null && slots[i + 1] != null) {
                                slots[i] = Animation.load(slots[i + 1]);
                            }
                        }
                    }
                    canvas.popScreen();
                }
                break;
            }
            default:
                // Either button or any of the three keys closes the dialog.
                if (KeyInput.isRightSoftPressed() || KeyInput.isLeftSoftPressed() || KeyInput.isFirePressed()
                        || GraphicsUtil.hitTest(x, y, canvasW - 40, canvasH - 20, 40, 30)
                        || GraphicsUtil.hitTest(x, y, 0, canvasH - 20, 40, 30)) {
                    canvas.popScreen();
                }
                break;
        }
    }

    /**
     * Renders the purchase dialog: background tiles, icon, text, buttons.
     * 
     * @param g the Graphics context
     */
    public final void render(Graphics g) {
        // The frame is drawn at fixed coordinates, not offset by the canvas size like the text and
        // buttons.
        int dx = 31;
        int dy = 100;
        int w = 169;
        int h = 100;
        g.setColor(0);
        g.fillRect(dx, dy, w, h);
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();
        int lengthX = 25;
        int sx = 30;
        int sy = 100;
        int ex = 190;
        GraphicsUtil.drawRegion(g, tileSheet, 0, 0, 10, 40, 0, sx, sy, 0);
        // Rows are a 40-pixel top at y 100 and a 20-pixel middle at 140. The top tile is then
        // drawn again with transform 1 at 160, giving 100 pixels in all.
        GraphicsUtil.drawRegion(g, tileSheet, 0, 25, 10, 20, 1, sx, sy + 40, 0);
        GraphicsUtil.drawRegion(g, tileSheet, 0, 0, 10, 40, 1, sx, sy + 60, 0);
        // (190 - 30 - 10) / 25 = 6 middle tiles, covering x 40 to 190 where the right cap starts.
        int tileCount = (ex - sx - 10) / lengthX; // 6
        for (int i = 0; i < tileCount; i++) {
            GraphicsUtil.drawRegion(g, tileSheet, 10, 0, 25, 40, 0, sx + 10 + i * lengthX, sy, 0);
        }
        for (int i = 0; i < tileCount; i++) {
            GraphicsUtil.drawRegion(g, tileSheet, 10, 0, 25, 40, 1, sx + 10 + i * lengthX, sy + 60, 0);
        }
        for (int i = 0; i < tileCount; i++) {
            GraphicsUtil.drawRegion(g, tileSheet, 6, 16, 25, 20, 1, sx + 10 + i * lengthX, sy + 40, 0);
        }
        GraphicsUtil.drawRegion(g, tileSheet, 38, 0, 10, 40, 0, ex, sy, 0);
        GraphicsUtil.drawRegion(g, tileSheet, 38, 0, 10, 40, 1, ex, sy + 60, 0);
        GraphicsUtil.drawRegion(g, tileSheet, 38, 26, 10, 20, 0, ex, sy + 40, 0);
        // -1 keeps the low 24 bits 0xFFFFFF, so text is white.
        g.setColor(-1);
        switch (state) {
            case 0:
                // Anchor 3 is HCENTER | VCENTER; anchor 20 below is TOP | LEFT.
                g.drawImage(icon, (canvasW >> 1) - 40, (canvasH >> 1) - 35, 3);
                g.drawString(itemName, (canvasW >> 1) - 20, (canvasH >> 1) - 45, 20);
                g.drawString("\u603b\u4ef7\u683c\uff1a" + price, (canvasW >> 1) - 50, (canvasH >> 1) - 20, 20);
                g.drawString("\u4f60\u786e\u5b9a\u8d2d\u4e70\u5417\uff1f", (canvasW >> 1) - 60, (canvasH >> 1) + 5, 20);
                break;
            case 1:
                // Anchor 65 is BASELINE | HCENTER.
                g.drawString("\u8d2d\u4e70\u6210\u529f\uff01", canvasW >> 1, canvasH >> 1, 65);
                break;
            case 2:
                g.drawString("\u6280\u80fd\u4ef7\u683c\u4e3a\uff1a", (canvasW >> 1) - 60, (canvasH >> 1) - 40, 20);
                g.drawString("" + price, (canvasW >> 1) - 20, (canvasH >> 1) - 20, 20);
                g.drawString("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\uff01", (canvasW >> 1) - 60, canvasH >> 1, 20);
                break;
        }
        // Buttons sit at the bottom corners of a centred 240x320 area; on a 240x320 canvas they
        // land at y 310, x 3 and x 210.
        GraphicsUtil.drawRegion(g, buttonSheet, 0, 39, 29, 9, 0, ((canvasW - 240) >> 1) + 3, ((canvasH + 320) >> 1) - 10, 0);
        GraphicsUtil.drawRegion(g, buttonSheet, 0, 30, 25, 9, 0, ((canvasW + 240) >> 1) - 30, ((canvasH + 320) >> 1) - 10, 0);
    }
}
