package com.game.screen;

import com.game.GameCanvas;
import engine.CanvasScreen;
import javax.microedition.lcdui.Graphics;

// SKELETON: to be written (see GAPS.md)
public final class OptionScreen extends CanvasScreen {
    public OptionScreen(GameCanvas canvas) { }
    public final void handleInput(int action, int x, int y) { }
    public final void render(Graphics g) { }
}
