package com.game;

import javax.microedition.lcdui.Graphics;

/**
 * An item left by an opened container. Player applies its type (0 to 15) when it touches it and
 * takes it out of the level.
 */
public final class Bonus extends MenuScreen {
    /** Side of the square drawn. */
    private static final int SIZE = 10;
    // Red health (0, 10, 11), blue mana (1, 12, 13), orange rage (2, 14, 15), gold points (3);
    // the spells (4 to 9) in the colour of their element, fire or ice.
    private static final int[] COLOUR = { 0xe02020, 0x2040e0, 0xf08000, 0xffd700, 0xff6000, 0x80c0ff,
            0xf0f0a0, 0xc0e0ff, 0xc00000, 0x60a0ff, 0xf06060, 0xa00000, 0x6080f0, 0x0020a0, 0xf0b040,
            0xc06000 };

    private int type;

    public Bonus(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public final int getType() {
        return type;
    }

    /** Placeholder art: a small square of its type's colour on the ground. */
    public final void render(Graphics g, int cameraX, int cameraY) {
        g.setColor(COLOUR[type]);
        g.fillRect(x - (SIZE >> 1) - cameraX, y + 8 - SIZE - cameraY, SIZE, SIZE);
    }
}
