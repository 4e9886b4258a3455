/*
 * Title flow in two states. State 1 scrolls the wrapped story up a clipped band, 1 px or 8 px per
 * frame depending on the fast key, and moves to state 2 once scrollLine passes the last line. The
 * skip key or box jumps it there. State 2 draws the welcome image with a tiled frame, six menu
 * labels and an arrow at menuIndex. Keys move the arrow; fire, the left soft key or a tap on a
 * label pushes the matching screen.
 */
package com.game.screen;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import com.game.GameCanvas;
import com.game.KeyInput;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StartScreen extends CanvasScreen {
	/**
	 * 1 story scroll, 2 main menu.
	 */
	private int state;
	private GameCanvas canvas;
	private Image charImage;
	private Image welcomeImage; // 欢迎界面图片
	private Font font;
	private boolean showKeys;
	private Image marqueeImage; // 描边图像
	/**
	 * Starts at the constructor's startLine; a value past the text ends the story on the first
	 * input.
	 */
	private int scrollLine; // 用于保存滚动到了第几行
	private String[] lines; // 输出的行信息
	private Image arrowImage; // 一般选项箭头
	private String storyText; // 描写故事的文本信息
	private int textY;
	/**
	 * Number of lines drawn from scrollLine; render adds one each frame so lines appear one after
	 * another.
	 */
	private int lineStep; // 增量
	private int scrollSpeed; // 行滚动速度
	private int menuIndex; // 菜单选择序号
	private String aboutText; // 关于

	public StartScreen(GameCanvas canvas, int startLine) {
		this.state = 1;
		// Monospace, bold italic, medium size.
		this.font = Font.getFont(32, 3, 0);
		this.showKeys = true;
		this.lineStep = 1;
		this.scrollSpeed = 1;
		this.aboutText = "-游戏名称-\n猎魔战记\n-开发公司-\n示例游戏工作室\n-客服电话-\n4000000000\n-客服邮箱-\nsupport@studio.example\n-开发商信息-\n示例游戏工作室为猎魔战记游戏的软件著作权人。示例游戏工作室授权样例运营商在中国大陆从事本游戏的商业运营。示例游戏工作室同时负责处理本游戏运营的相关客户服务及技术支持。";
		this.canvas = canvas;
		this.scrollLine = startLine;
		this.welcomeImage = GraphicsUtil.loadImage(this.welcomeImage, "/image/welcome2.png");
		this.charImage = GraphicsUtil.loadImage(this.charImage, "/image/char1.png");
		this.marqueeImage = GraphicsUtil.loadImage(this.marqueeImage, "/image/Marquee.png");
		this.arrowImage = GraphicsUtil.loadImage(this.arrowImage, "/image/jiantou.png");
		this.storyText = "辛吉斯是位于泰伦大陆上的边境国度，在上一次圣战的最后神魔的骸骨被埋藏在了这里，为了将上古神明复活，影法师发动了血咒禁术，各地魔物受到禁术牵动纷纷骚动，一场异变悄无声息的来临，驱魔术士迪恩也因此踏上了屠魔的旅程。";
		// Wrap width leaves out a fifth plus a ninth of the screen: on a 240 px canvas, 240 - (48
		// + 26) = 166 px.
		this.lines = GraphicsUtil.wrapText(this.storyText, canvas.getWidth() - (canvas.getWidth() / 5 + canvas.getWidth() / 9));
		this.textY = canvas.getHeight() - 60;
	}

	public final void handleInput(int keyCode, int x, int y) {
		this.showKeys = true;
		switch (this.state) {
		case 1:
			if (GraphicsUtil.hitTest(x, y, canvas.getWidth() - 42, canvas.getHeight() - 22, 40, 20) || KeyInput.isRightSoftPressed()) {
				// Jumping to 600 lets the check below end the story whenever the text has fewer
				// lines.
				this.scrollLine = 600;
			} else {
				if (KeyInput.isFast()) {
					this.scrollSpeed = 8;
				} else {
					this.scrollSpeed = 1;
				}
			}

			// Strictly greater, so with 10 lines the menu opens when scrollLine reaches 11.
			if (this.scrollLine > this.lines.length) {
				this.state = 2;
				return;
			}
			break;
		case 2:
			boolean flag = false;
			// Up and down wrap over six entries, 0 to 5.
			if (KeyInput.isDownPressed()) {
				this.menuIndex++;
				if (this.menuIndex > 5) {
					this.menuIndex = 0;
				}
			} else if (KeyInput.isUpPressed()) {
				this.menuIndex--;
				if (this.menuIndex < 0) {
					this.menuIndex = 5;
				}
			}
			// These centred rows cover indexes 0 to 4 and only move the arrow; a tap that also
			// hits a label box below is overridden there and activates.
			for (int i = 0; i < 5; i++) {
				if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() >> 1) - 50, (canvas.getHeight() >> 1) - 20 + (i * 25), 100, 20)) {
					this.menuIndex = i;
				}
			}
			// Label boxes are 80×20 at y 130 + 25k in a 240×320 layout centred on the canvas; a
			// tap on one both selects and activates.
			if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 130, 80, 20)) {
				this.menuIndex = 0;
				flag = true;
			} else if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 155, 80, 20)) {
				this.menuIndex = 1;
				flag = true;
			} else if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 180, 80, 20)) {
				this.menuIndex = 2;
				flag = true;
			} else if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 205, 80, 20)) {
				this.menuIndex = 3;
				flag = true;
			} else if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 230, 80, 20)) {
				this.menuIndex = 4;
				flag = true;
			} else if (GraphicsUtil.hitTest(x, y, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 255, 80, 20)) {
				this.menuIndex = 5;
				flag = true;
			}

			// Uses | so both key checks always run; with no tap, fire or left soft key, only the
			// selection moves.
			if (!flag && !(KeyInput.isFirePressed() | KeyInput.isLeftSoftPressed())) {
				return;
			}

			switch (this.menuIndex) {
			case 0:
				canvas.pushScreen(new OptionScreen(this.canvas));
				break;
			case 1:
				canvas.pushScreen(new SoundMenuScreen(this.canvas));
				break;
			case 2:
				canvas.pushScreen(new TextScrollScreen(this.canvas, "【游戏帮助】", "5键：攻击 \n2键：跳跃 \n4键：左移 \n6键：右移 \n连续按左或右键为加速，连续按上键为连跳，左或右键和攻击键同时按为连续攻击。\n在游戏中每关当打死一定怪物时会有不同的奖励。\n游戏中的技能需要配置快捷键才能释放，点击右软键打开系统菜单可以设置。想要获得更多技能，需要花费金币学习。玩家可以通过打怪，开启宝箱来获得金币。\n玩家可以使用金币提高自身的能力。玩家可以通过打怪，开启宝箱来获得金币。", 0));
				break;
			case 3:
				canvas.pushScreen(new TextScrollScreen(this.canvas, "【游戏关于】", this.aboutText, 0));
				break;
			case 4:
				canvas.pushScreen(new PromoScreen(this.canvas));
				break;
			case 5:
				canvas.pushScreen(new QuitScreen(this.canvas));
			}

			// Hides the pointer while the pushed screen is shown; the next handleInput sets it
			// again.
			this.showKeys = false;
		}

	}

	public final void render(Graphics g) {
		switch (this.state) {
		case 1:
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.setFont(GameCanvas.largeBoldFont);
			g.setColor(255, 0, 0);
			g.setFont(this.font);
			// Anchor 24 is right and top, placing the skip label over its 40×20 hit box.
			g.drawString("跳过", canvas.getWidth() - 5, canvas.getHeight() - g.getFont().getHeight() - 2, 24);
			if (this.showKeys) {
				GraphicsUtil.drawPointer(g, canvas);
			}
			g.setFont(GameCanvas.smallFont);
			g.setFont(GameCanvas.mediumFont);
			g.setColor(-1);
			// Anchor 65 is baseline and horizontal centre.
			g.drawString("故事介绍", canvas.getWidth() >> 1, g.getFont().getHeight() << 1, 65);
			// Clip band runs from three font heights below the top to two above the bottom, so
			// lines are cut off at its edges.
			g.setClip(0, g.getFont().getHeight() * 3, canvas.getWidth(), canvas.getHeight() - (g.getFont().getHeight() * 5));
			g.setColor(-1);
			int end = this.scrollLine + this.lineStep;
			int lineY = this.textY;
			int line;
			// Draws at most lineStep lines from scrollLine, one font height plus 10 px apart,
			// stopping at the end of the text.
			for (line = this.scrollLine; line < end && line < this.lines.length; ++line) {
				g.drawString(this.lines[line], canvas.getWidth() - g.getFont().stringWidth(this.lines[line]) >> 1, lineY, 0);
				lineY += g.getFont().getHeight() + 10;
			}

			// When the top line rises above 80 px minus one font height it is dropped: textY moves
			// down one line pitch and scrollLine advances, so the other lines keep their place.
			// Example: with a 16 px font the pitch is 26 and the drop happens once textY is below
			// 64.
			this.textY -= this.scrollSpeed;
			if (this.textY < 80 - g.getFont().getHeight()) {
				this.textY += g.getFont().getHeight() + 10;
				++this.scrollLine;
			}
			++this.lineStep;
			break;
		case 2:
			g.setColor(0);
			g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
			g.drawImage(this.welcomeImage, canvas.getWidth() - 240 >> 1, canvas.getHeight() - this.welcomeImage.getHeight() >> 1, 20);
			// The menu frame is nine-sliced from the marquee image: 5 px corners, 38×5 top and
			// bottom strips three times (114 px), 5×19 side strips eight times (152 px) and 38×19
			// inner tiles, making a 124×162 box.
			int frameX = ((canvas.getWidth() - 240 >> 1) + 60);
			int frameY = (canvas.getHeight() - 320 >> 1) + 120;
			// 菜单背景边框：四个角
			GraphicsUtil.drawRegion(g, this.marqueeImage, 0, 0, 5, 5, 0, frameX, frameY, 0);
			GraphicsUtil.drawRegion(g, this.marqueeImage, 43, 0, 5, 5, 0, frameX + 5 + 114, frameY, 0);
			GraphicsUtil.drawRegion(g, this.marqueeImage, 43, 24, 5, 5, 0, frameX + 5 + 114, frameY + 5 + 152, 0);
			GraphicsUtil.drawRegion(g, this.marqueeImage, 0, 24, 5, 5, 0, frameX, frameY + 5 + 152, 0);
			// 上下边
			for (int col = 0; col < 3; ++col) {
				GraphicsUtil.drawRegion(g, this.marqueeImage, 5, 0, 38, 5, 0, frameX + 5 + col * 38, frameY, 0);
				GraphicsUtil.drawRegion(g, this.marqueeImage, 5, 24, 38, 5, 0, frameX + 5 + col * 38, frameY + 5 + 152, 0);
			}
			// 左右边
			for (int row = 0; row < 8; ++row) {
				GraphicsUtil.drawRegion(g, this.marqueeImage, 0, 5, 5, 19, 0, frameX, frameY + 5 + row * 19, 0);
				GraphicsUtil.drawRegion(g, this.marqueeImage, 43, 5, 5, 19, 0, frameX + 5 + 114, frameY + 5 + row * 19, 0);
			}
			// 中间填充
			for (int col = 0; col < 3; ++col) {
				for (int row = 0; row < 8; ++row) {
					GraphicsUtil.drawRegion(g, this.marqueeImage, 5, 5, 38, 19, 0, frameX + 5 + col * 38, frameY + 5 + row * 19, 0);
				}
			}
			// Anchor 3 centres the arrow; its y, height/2 - 20 + 25*menuIndex, equals the centre
			// of label box menuIndex, (height-320)/2 + 140 + 25*menuIndex, on even heights.
			g.drawRegion(this.arrowImage, 0, 0, 19, 11, 4, (canvas.getWidth() - 240 >> 1) + 70, (canvas.getHeight() >> 1) - 20 + (this.menuIndex * 25), 3);
			GraphicsUtil.drawRegion(g, this.charImage, 0, 0, 80, 18, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 130, 0);
			GraphicsUtil.drawRegion(g, this.charImage, 0, 18, 80, 18, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 155, 0);
			GraphicsUtil.drawRegion(g, this.charImage, 0, 36, 80, 19, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 180, 0);
			GraphicsUtil.drawRegion(g, this.charImage, 0, 55, 80, 19, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 205, 0);
			// Slots 4 and 5 take their label strips from y 94 and y 74 of the sheet, out of sheet
			// order.
			GraphicsUtil.drawRegion(g, this.charImage, 0, 94, 78, 18, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 230, 0);
			GraphicsUtil.drawRegion(g, this.charImage, 0, 74, 80, 20, 0, (canvas.getWidth() - 240 >> 1) + 82, (canvas.getHeight() - 320 >> 1) + 255, 0);
			if (this.showKeys) {
				GraphicsUtil.drawPointer(g, canvas);
			}
		}

	}
}
