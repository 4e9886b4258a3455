/*
 * Plays a scrolling story intro and then shows a five-entry main menu, switching between them
 * through a state field that both handleInput and render read. In state 1, render draws the
 * wrapped story lines and moves scrollY and scrollIndex each frame, while handleInput sets the
 * scroll speed or skips ahead. handleInput switches to state 2 once it finds scrollIndex past
 * lines.length. In state 2, input moves selectedIndex by keys or taps and, on confirm, pushes the
 * matching screen onto the canvas, while render draws the framed menu with an arrow at
 * selectedIndex.
 */
package com.game.ui;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import com.game.GameCanvas;
import com.game.KeyInput;
import com.game.screen.OptionScreen;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends CanvasScreen  {
	private Image welcomeImage, charImage, marqueeImage, arrowImage;
	private GameCanvas canvas;
	/**
	 * Menu entry under the arrow, kept in 0–4; render places the arrow 25 px lower per step.
	 */
	private int selectedIndex;
	private String storyText; // 剧情文本
	private String[] lines; // 换行后的文本
	/**
	 * First wrapped line drawn; starts at the constructor's startLine and grows by one whenever
	 * the top line scrolls past the threshold in render.
	 */
	private int scrollIndex; // 剧情滚动行索引
	/**
	 * Overwritten in the constructor with a value based on canvas height.
	 */
	private int scrollY = 280; // 文本起始Y坐标
	/**
	 * 1 means story scroll, 2 means main menu.
	 */
	private int state = 1;
	/**
	 * Lines drawn from scrollIndex; grows by one each state-1 frame, so lines are revealed one per
	 * frame until lines.length caps the loop.
	 */
	private int linesShown = 1;
	/**
	 * Pixels scrollY drops per frame: 1 normally, 8 while the fast key is held.
	 */
	private int scrollSpeed = 1;
	private Font font = Font.getFont(32, 3, 0);
	private boolean showKeys = true;

	public IntroScreen(GameCanvas canvas, int startLine) {
		this.canvas = canvas;
		scrollIndex = startLine;

		welcomeImage = GraphicsUtil.loadImage(welcomeImage, "/image/welcome2.png");
		charImage = GraphicsUtil.loadImage(charImage, "/image/char1.png");
		marqueeImage = GraphicsUtil.loadImage(marqueeImage, "/image/Marquee.png");
		arrowImage = GraphicsUtil.loadImage(arrowImage, "/image/jiantou.png");

		storyText = "辛吉斯是位于泰伦大陆上的边境国度，在上一次圣战的最后神魔的骸骨被埋藏在了这里，"
				+ "为了将上古神明复活，影法师发动了血咒禁术，各地魔物受到禁术牵动纷纷骚动，"
				+ "一场异变悄无声息的来临，驱魔术士迪恩也因此踏上了屠魔的旅程。";

		// Wrap width leaves width/5 + width/9 of margin; a 240 px canvas gives 240 - (48 + 26) =
		// 166 px.
		lines = GraphicsUtil.wrapText(storyText, canvas.getWidth() - (canvas.getWidth() / 5 + canvas.getWidth() / 9));

		// Text starts just above the bottom edge; a 320 px high canvas starts it at 260.
		scrollY = canvas.getHeight() - 60;
	}

	@Override
	public final void handleInput(int eventType, int x, int y) {
		showKeys = true; // 每次处理输入都重新显示软键框
		switch (state) {
			case 1: {
				// A 40×20 tap box in the bottom-right corner, where render draws the skip label.
				if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 42, canvas.getHeight() - 22, 40, 20)
					|| KeyInput.isRightSoftPressed()) {
					// 600 is beyond the line count of this short text, so the check below moves to
					// the menu in the same call.
					scrollIndex = 600;
				} else {
					if (KeyInput.isFast()) {
						scrollSpeed = 8;
					} else {
						scrollSpeed = 1;
					}
				}
				// Checked only on input, so a story that finishes scrolling on its own switches
				// state at the next input event.
				if (scrollIndex > lines.length) {
					state = 2;
					return;
				}
				break;
			}
			case 2: {
				if (KeyInput.isDownPressed()) {
					// Down and Up wrap across five entries: Down from 4 gives 0, Up from 0 gives
					// 4.
					if (++selectedIndex > 4) {
						selectedIndex = 0;
					}
				} else if (KeyInput.isUpPressed()) {
					if (--selectedIndex < 0) {
						selectedIndex = 4;
					}
				}
				for (int i = 0; i < 4; i++) {
					if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() >> 1) - 50, (canvas.getHeight() >> 1) - 20 + i * 25, 100, 20)) {
						selectedIndex = i;
					}
				}
				// Layout assumes a centered 240×320 area; on a 240×320 canvas boxLeft and boxTop
				// are 0, so the first entry's tap box spans x 82–162, y 140–160, the same spot
				// render draws its label.
				final int boxLeft = (canvas.getWidth() - 240) >> 1;
				final int boxTop   = (canvas.getHeight()  - 320) >> 1;
				boolean handled = false;

				// 在对应图标区域内点击时，自动切换焦点
				if (GraphicsUtil.hitTest(x, y, boxLeft + 82, boxTop + 140, 80, 20)) { selectedIndex = 0; handled = true; }
				else if (GraphicsUtil.hitTest(x, y, boxLeft + 82, boxTop + 165, 80, 20)) { selectedIndex = 1; handled = true; }
				else if (GraphicsUtil.hitTest(x, y, boxLeft + 82, boxTop + 190, 80, 20)) { selectedIndex = 2; handled = true; }
				else if (GraphicsUtil.hitTest(x, y, boxLeft + 82, boxTop + 215, 80, 20)) { selectedIndex = 3; handled = true; }
				else if (GraphicsUtil.hitTest(x, y, boxLeft + 82, boxTop + 240, 80, 20)) { selectedIndex = 4; handled = true; }

				// A tap on an entry both selects and confirms it; otherwise fire or the left soft
				// key confirms the current selection.
				if (handled || KeyInput.isFirePressed() | KeyInput.isLeftSoftPressed()) {
					switch (selectedIndex) {
						case 0: {
							canvas.pushScreen(new OptionScreen(canvas));
							break;
						}
						case 1: {
							canvas.pushScreen(new MusicOptionForm(canvas));
							break;
						}
						case 2: {
							final String operationInfo = "5键：攻击 \n"
								+ "2键：跳跃 \n"
								+ "4键：左移 \n"
								+ "8键：右移 \n"
								+ "连续按左或右键为加速，连续按上键为连跳，左或右键和攻击键同时按为连续攻击。\n"
								+ "在游戏中每关当打死一定怪物时会有不同的奖励。\n"
								+ "游戏中的技能需要配置快捷键才能释放，点击右软键打开系统菜单可以设置。\n"
								+ "想要获得更多技能，需要花费金币学习。玩家可以通过打怪，开启宝箱来获得金币。\n"
								+ "玩家可以使用金币提高自身的能力。玩家可以通过打怪，开启宝箱来获得金币。";
							canvas.pushScreen(new TextPage(canvas, "【游戏说明】", operationInfo, 0, 0));
							break;
						}
						case 3: {
							final String about = "开发商：示例互动娱乐工作\n"
								+ "室\n"
								+ "客服：000-0000000\n"
								+ "邮箱：service@studio.example"
								+ "\n";
							canvas.pushScreen(new TextPage(canvas, "【关于】", about, 200, 1));
							break;
						}
						case 4: {
							canvas.pushScreen(new ExitConfirmForm(canvas, 0));
							break;
						}
					}
					// Hides the pointer after opening a screen; the next input turns it back on.
					showKeys = false;
				}
				break;
			}
		}
	}

	@Override
	public final void render(Graphics graphics) {
		switch (state) {
			case 1: {
				graphics.setColor(0); // 剩余设为黑色
				graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				graphics.setFont(GameCanvas.largeBoldFont);

				graphics.setColor(255, 0, 0);

				graphics.setFont(font);
				graphics.drawString("跳过", canvas.getWidth() - 5,
					canvas.getHeight() - graphics.getFont().getHeight() - 2, Graphics.RIGHT | Graphics.TOP);

				if (showKeys) {
					GraphicsUtil.drawPointer(graphics, canvas);
				}

				graphics.setFont(GameCanvas.smallFont);
				graphics.setFont(GameCanvas.mediumFont);

				graphics.setColor(0xffffff); // 白色文字

				graphics.drawString("故事介绍", canvas.getWidth() >> 1,
					graphics.getFont().getHeight() << 1, Graphics.HCENTER | Graphics.BASELINE);

				// Restricts text to a window starting width/10 from the left and three font
				// heights down, so lines outside it are cut off.
				graphics.setClip(canvas.getWidth() / 10, graphics.getFont().getHeight() * 3,
					canvas.getWidth() - canvas.getWidth() / 5,
					canvas.getHeight() - graphics.getFont().getHeight() * 5);

				graphics.setColor(0xffffff);
				int lineY = scrollY;
				// 渲染滚动文本
				for (int i = scrollIndex; i < scrollIndex + linesShown && i < lines.length; i++) {
					graphics.drawString(lines[i], canvas.getWidth() / 10 + 1,
						lineY, 0);
					lineY += graphics.getFont().getHeight() + 10;
				}
				// 更新滚动位置
				scrollY -= scrollSpeed;
				// When the top line rises past 80 minus the font height it is dropped: scrollY
				// falls back by one line pitch and scrollIndex moves on, so the next line takes
				// its place without a jump. With a 16 px font the threshold is 64, and a scrollY
				// of 63 becomes 89.
				if (scrollY < 80 - graphics.getFont().getHeight()) {
					scrollY += graphics.getFont().getHeight() + 10;
					scrollIndex++;
				}
				linesShown++;
				break;
			}
			case 2: {
				graphics.setColor(0);
				graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
				graphics.drawImage(welcomeImage, canvas.getWidth() - 240 >> 1,
					canvas.getHeight() - welcomeImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
				final int boxLeft = ((canvas.getWidth() - 240) >> 1) + 60;
				final int boxTop   = ((canvas.getHeight()  - 320) >> 1) + 120;
				final int corner  = 5;
				final int side    = 19;
				// 用边框图块拼出菜单底框：四角、上下边、左右边和中间
				GraphicsUtil.drawRegion(graphics, marqueeImage, 0  , 0  , corner, corner,  0,
					boxLeft             , boxTop              , 0);
				GraphicsUtil.drawRegion(graphics, marqueeImage, 43, 0  , corner, corner,  0,
					boxLeft + corner + 114, boxTop              , 0); 
				GraphicsUtil.drawRegion(graphics, marqueeImage, 43, 24 , corner, corner,  0,
					boxLeft + corner + 114, boxTop + corner + 152, 0); 
				GraphicsUtil.drawRegion(graphics, marqueeImage, 0  , 24, corner, corner,  0,
					boxLeft             , boxTop + corner + 152, 0); 

				final int tileW = 38;
				final int tilesX = 3, tilesY = 8;

				for (int i = 0; i < tilesX; i++) {
					GraphicsUtil.drawRegion(graphics, marqueeImage, corner, 0  , tileW, corner, 0,
						boxLeft + corner + i * tileW, boxTop                   , 0);
					GraphicsUtil.drawRegion(graphics, marqueeImage, corner, 24 , tileW, corner, 0,
						boxLeft + corner + i * tileW, boxTop + corner + 152, 0);
				}
				for (int j = 0; j < tilesY; j++) {
					GraphicsUtil.drawRegion(graphics, marqueeImage, 0  , corner, corner, side, 0,
						boxLeft             , boxTop + corner + j * 19, 0);
					GraphicsUtil.drawRegion(graphics, marqueeImage, 43 , corner, corner, side, 0,
						boxLeft + corner + 114, boxTop + corner + j * 19, 0);
				}

	
				for (int i = 0; i < tilesX; i++) {
					for (int j = 0; j < tilesY; j++) {
						GraphicsUtil.drawRegion(graphics, marqueeImage, corner, corner, tileW, side, 0,
							boxLeft + corner + i * tileW, boxTop + corner + j * 19, 0);
					}
				}

		
				// Arrow y starts at canvas mid-height minus 10 and moves 25 px per selectedIndex,
				// the same pitch as the entry rows.
				graphics.drawRegion(arrowImage, 0, 0, 19, 11, 4,
					((canvas.getWidth() - 240 ) >> 1 ) + 70, (canvas.getHeight() >> 1) - 10 + selectedIndex * 25, Graphics.HCENTER | Graphics.VCENTER);
				// Five labels are cut from stacked strips of charImage (at y 0, 18, 36, 55, 74)
				// and drawn 25 px apart, matching the tap boxes in handleInput.
				GraphicsUtil.drawRegion(graphics, charImage, 0, 0, 80, 18, 0,
					(canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight()  - 320 >> 1) + 140, 0);

				GraphicsUtil.drawRegion(graphics, charImage, 0, 18, 80, 18, 0,
					(canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 165, 0);

				GraphicsUtil.drawRegion(graphics, charImage, 0, 36, 80, 19, 0,
					(canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 190, 0);

				GraphicsUtil.drawRegion(graphics, charImage, 0, 55, 80, 19, 0,
					(canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 215, 0);

					GraphicsUtil.drawRegion(graphics, charImage, 0, 74, 80, 20, 0,
					(canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 240, 0);

				if (showKeys) {
					GraphicsUtil.drawPointer(graphics, canvas);
				}
				break;
			}
		}
	}
}
