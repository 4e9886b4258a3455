/*
 * Shows a titled text page in one of two layouts, chosen by kind. Kind 0 wraps the text into
 * 190-pixel lines and scrolls them upward inside a clipped 240-by-320 panel, going back to the
 * first line after the last. Any other kind lays the text out once into groups of TextRow pieces
 * and draws them without moving on a full black screen. handleInput sets the scroll speed that
 * render uses each frame, and it pops the page on the right soft key or the bottom-right box.
 */
package com.game.ui;

import java.util.Vector;

import com.game.GameCanvas;
import com.game.KeyInput;
import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.TextRow;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPage extends CanvasScreen {
	private GameCanvas canvas;
	private String title;
	private String text;
	private Vector rows;
	private Font font;
	private int firstLine;
	private int scrollY;
	private String[] textLines;
	private int linesShown;
	private int scrollSpeed;
	private int frameCount;
	private boolean showKeys;
	private int kind;

	public TextPage(GameCanvas canvas, String title, String text, int frameCount, int kind) {
		scrollY = 280;
		linesShown = 1;
		showKeys = true;
		this.canvas = canvas;
		this.title = title;
		this.text = text;
		this.frameCount = frameCount;
		this.kind = kind;
		font = canvas.getFont();
		if (kind == 0) {
			textLines = GraphicsUtil.wrapText(text, 190);
		} else {
			// The row width is half of the canvas width plus 240; on a 240-wide screen that gives
			// (240 + 240) >> 1 = 240.
			rows = GraphicsUtil.layoutRows(canvas.getFont(), text, canvas.getWidth() + 240 >> 1);
		}
		// Scrolling starts 40 pixels above the bottom edge, which overrides the 280 set at the top
		// of the constructor.
		scrollY = canvas.getHeight() - 40;
	}

	public final void handleInput(int pointerId, int x, int y) {
		if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 40, canvas.getHeight() - 20, 40, 20)
				|| KeyInput.isRightSoftPressed()) {
			showKeys = false;
			canvas.popScreen();
			return;
		}

		// holding the up key speeds up the scrolling
		if (KeyInput.isUpPressed()) {
			scrollSpeed = 8;
			return;
		}

		// scrollSpeed stays 0 until the first input event, so kind-0 text does not move before
		// then. Any event without the up key sets it back to 1.
		scrollSpeed = 1;
	}

	public final void render(Graphics graphics) {
		graphics.setFont(Font.getDefaultFont());
		graphics.setColor(0);
		if (kind == 0) {
			graphics.fillRect(canvas.getWidth() - 240 >> 1, canvas.getHeight() - 320 >> 1, 240, 320);
			if (title != null) {
				graphics.setColor(0xffffffff);
				GraphicsUtil.drawText(graphics, title, -1, 0, (canvas.getWidth() - 240 >> 1)
						+ (canvas.getWidth() >> 1), (canvas.getHeight() - 320 >> 1)
						+ (graphics.getFont().getHeight() << 1), 65);
			}

			graphics.setColor(0xff0000);
			// The hint shows only while the frame counter passed to the constructor is below 100,
			// so a starting value of 100 or more never shows it.
			if (frameCount++ < 100) {
				graphics.drawString("(\u5411\u4e0a\u62162\u952e\u53ef\u52a0\u901f\u5b57\u5e55\u79fb\u52a8)",
						canvas.getWidth() >> 1, canvas.getHeight()
								- graphics.getFont().getHeight(), 65);
			}

			if (text != null) {
				GraphicsUtil.drawText(graphics, "\u8fd4\u56de", -1, 0, canvas.getWidth()
						- graphics.getFont().stringWidth("\u8fd4\u56de"), canvas.getHeight()
						- graphics.getFont().getHeight(), 20);
				if (showKeys) {
					GraphicsUtil.drawPointer(graphics, canvas);
				}

				// scrolling text: lines move up and reveal one more line per frame
				graphics.setClip((canvas.getWidth() - 240 >> 1) + 18, 60, 220, canvas.getHeight() - 100);
				graphics.setColor(0xffffffff);
				// linesShown grows by one each frame, so lines are revealed gradually. The index
				// check stops the loop at the end of textLines.
				for (int i = firstLine, end = firstLine + linesShown, lineY = scrollY; i < end;) {
					if (i >= textLines.length) {
						break;
					}
					graphics.drawString(textLines[i], (canvas.getWidth() - 240 >> 1) + 20, lineY, 0);
					lineY += graphics.getFont().getHeight() + 10;
					i++;
				}

				scrollY -= scrollSpeed;
				// With a 16-pixel font the line pitch is 26. Once scrollY drops below 44 it moves
				// back down by 26 and the next line becomes the top one, so the visible block
				// keeps its place.
				if (scrollY < 60 - graphics.getFont().getHeight()) {
					scrollY += graphics.getFont().getHeight() + 10;
					firstLine++;
				}
				// After the last line scrolls out, the text starts again at the bottom with the
				// first line. linesShown is not reset, so every line is visible on the restart.
				if (firstLine >= textLines.length) {
					scrollY = canvas.getHeight() - 40;
					firstLine = 0;
				}
				linesShown++;
			}
		} else {
			graphics.setColor(0);
			graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			if (title != null) {
				graphics.setColor(0xffffffff);
				GraphicsUtil.drawText(graphics, title, -1, 0, canvas.getWidth() >> 1, 15, 65);
			}
			if (text != null) {
				// Group i is drawn on the row at y = font height * (i + 1), and each piece starts
				// where the previous one's width ended.
				for (int i = 0; i < rows.size(); i++) {
					Vector group = (Vector) rows.elementAt(i);
					// The TextRows of group i follow each other from x = 3, at y = font height *
					// (i + 1).
					for (int j = 0, x = 3; j < group.size(); j++) {
						TextRow row = (TextRow) group.elementAt(j);
						GraphicsUtil.drawText(graphics, row.getText(), -1, 0, x, font.getHeight()
								* (i + 1), 20);
						x += font.stringWidth(row.getText());
					}
				}
			}
			// The back label uses anchor HCENTER|TOP, centred 20 pixels from the right edge and 18
			// pixels above the bottom.
			GraphicsUtil.drawText(graphics, "\u8fd4\u56de", -1, 0, canvas.getWidth()
					- 20, canvas.getHeight() - 18, 17);
		}
	}
}
