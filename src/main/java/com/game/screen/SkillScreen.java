/*
 * Shows a five-tab menu and lets the player spend skill points on stat upgrades and on buying and
 * equipping six spells. It then hands control to a new LevelScreen, back to the running level, or
 * to EndingScreen. The constructor reads the "playerInformation" record through GoldSprite, then
 * takes the caller's stats and skill arrays, and saveProgress writes the same fields back in the
 * same order. handleInput changes state and render draws it, though render also moves the
 * scrolling spell description. Equipping, unequipping and the mode 1 exit call LevelScreen.hud
 * directly, so that HUD must already exist.
 */
package com.game.screen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;
import engine.SpritePanel;
import com.game.GameCanvas;
import com.game.GameData;
import com.game.GoldSprite;
import com.game.KeyInput;

public final class SkillScreen extends CanvasScreen {

	private Image numberImage;
	/**
	 * Assigned by every constructor call, so it refers to the most recently built skill screen;
	 * nothing in this class clears it.
	 */
	public static SkillScreen instance;
	/**
	 * Each of the six upgrades has a uses-left count, which starts at 9 and gates purchases, and a
	 * cost that rises after each buy. HP, mana, attack and transform attack also keep a bonus that
	 * grows on each buy and is added to the stat.
	 */
	private int hpUsesLeft;
	private int hpCost;
	private int hpBonus;
	private int manaUsesLeft;
	private int manaCost;
	private int manaBonus;
	private int attackUsesLeft;
	private int attackCost;
	private int attackBonus;

	private int summonUsesLeft;
	private int summonCost;
	private int transformTimeUsesLeft;
	private int transformTimeCost;
	private int transformAttackUsesLeft;
	private int transformAttackCost;
	private int transformAttackBonus;

	/**
	 * Overwritten by drawCursor from tabIndex before each frame, so the 55 set in the constructor
	 * is never drawn.
	 */
	private int cursorY;

	private int hpValue;
	private int attackValue;
	private int manaValue;
	private int skillPoints;
	private int hpBarWidth;
	private int manaBarWidth;
	private int attackBarWidth;
	private int level;
	private GameCanvas gameCanvas;
	/**
	 * Top-level tab, 0 to 4, wrapping at both ends; it picks both the input branch and the render
	 * branch.
	 */
	private int selectedIndex;

	/**
	 * Row 0 to 2 on the two upgrade tabs; shared by both, so switching tabs keeps the same row.
	 */
	private int tabIndex;
	private GameData parentScreen;
	private byte[] savedData;

	/**
	 * Chooses the exit path in handleInput: 0 and 2 build a LevelScreen, 1 pops back to the screen
	 * below, and 3 opens EndingScreen. In the constructor it also decides the tier advance and how
	 * currentStats is filled.
	 */
	private int mode;
	/**
	 * Shared with the caller and with the next LevelScreen: 0 max HP, 1 attack, 2 max mana, 3
	 * summon, 4 transform time, 5 transform attack, 6 defense, 7 speed, 8 tier, 9 subTier, 10
	 * gold, 11 skillMarked.
	 */
	private int[] stats;
	/**
	 * Current HP, current mana and a third value out of 100; these feed the three bars and the
	 * left-hand numbers on tab 0.
	 */
	private int []currentStats;

	private Image backdrop;
	private Image selectImage;
	/**
	 * Index of the first visible skill row; together with visibleRows it forms a 3-row window over
	 * the six skills.
	 */
	private int scrollOffset;
	private int visibleRows;


	private int summonValue;
	private int transformTimeValue;
	private int transformAttackValue;

	private int[] skillCosts;
	private String[] skillNames;
	private int gold;
    private String[] skillDescriptions;

	private Image   uiSheet;
	private Image digitImage;
	private Image   iconSheet;
	private Image []skillIcons;
	private Image[] skillIconsDisabled;

	private int selectedSkill;
	private int defenseValue;
	private int speedValue;
    private int tier;
	private int subTier;

	private SpritePanel statsPanel;
	private SpritePanel upgradePanel;
	private SpritePanel skillListPanel;
	private SpritePanel musicPanel;
	private int skillMarked;
	private boolean showDescription;
	/**
	 * X position of the scrolling description. It is reset to 220 whenever the selected skill
	 * changes.
	 */
	private int textX;
	private int textSpeed;

	/**
	 * Field initializers, including the six-element skill arrays declared at the end, run before
	 * this body, so the record reads below fill real arrays.
	 */
	public SkillScreen(final GameCanvas canvas, final int level, final GameData parentScreen, final int skillPoints, final int[] stats, int[] slots, int[] owned,int []states,final int mode, final Image backdrop) {
		instance=this;
		this.statsPanel = new SpritePanel(50, null);
		this.upgradePanel = new SpritePanel(51, null);
		this.skillListPanel = new SpritePanel(52, null);
		this.musicPanel = new SpritePanel(53, null);
		this.currentStats = new int[3];
		this.scrollOffset = 0;
		this.visibleRows = 3;
		this.showDescription = true;
		this.textX = 200;
		this.textSpeed = 2;
		this.tabIndex = 0;
		this.cursorY = 55;
		this.hpUsesLeft = 9;
		this.hpCost = 36;
		this.hpBonus = 0;
		this.manaUsesLeft = 9;
		this.manaCost = 60;
		this.manaBonus = 0;
		this.attackUsesLeft = 9;
		this.attackCost = 36;
		this.attackBonus = 0;
		this.summonUsesLeft = 9;
		this.summonCost = 72;
		this.transformTimeUsesLeft = 9;
		this.transformTimeCost = 60;
		this.transformAttackUsesLeft = 9;
		this.transformAttackCost = 36;
		this.transformAttackBonus = 0;
		this.skillCosts = new int[] { 100, 100, 200, 800, 800, 800 };
		this.skillNames = new String[] { "灼热", "冰锥术", "圣沐术", "暴风雪", "地狱劫火", "永劫冰封" };
		this.skillDescriptions = new String[] { "辅助性法术，让自身的攻击具有火焰效果并得到攻击力增加10%的效果，该效果持续10秒，消魔点数为20。", "远程攻击法术，释放的冰锥，可以对敌人造成单体比普通攻击高20%的伤害并减缓其移动速度20%，该效果持续3秒，消魔点数为30。", "单体恢复生命20%的法术，消魔点数为100。", "辅助性法术，冻结的敌人5秒内行动不能，消魔点数为120。", "来自地狱的劫火，可烧尽一切物质，全屏200%普攻高伤害法术，消魔点数为240。", "冰雪系超级法术，可对全屏敌人进行攻击。攻击伤害等同于120%普攻伤害，有25%的几率令被攻击对象冻结3秒，消魔点数为240。" };
		this.skillIcons = new Image[6];
		this.skillIconsDisabled = new Image[6];

		// A null result means no record exists yet, and the defaults set above stay.
		savedData =GoldSprite.loadRecord("playerInformation");
		if(savedData!=null) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(savedData);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			try {
				this.level=dataInputStream.readInt();
				this.skillPoints=dataInputStream.readInt();
				gold=dataInputStream.readInt();
				hpValue=dataInputStream.readInt();
				attackValue=dataInputStream.readInt();
				manaValue=dataInputStream.readInt();
				hpBonus=dataInputStream.readInt();
				manaBonus=dataInputStream.readInt();
				attackBonus=dataInputStream.readInt();
				hpUsesLeft=dataInputStream.readInt();
				manaUsesLeft=dataInputStream.readInt();
				attackUsesLeft=dataInputStream.readInt();
				hpCost=dataInputStream.readInt();
				manaCost=dataInputStream.readInt();
				attackCost=dataInputStream.readInt();

				summonValue=dataInputStream.readInt();
				transformTimeValue=dataInputStream.readInt();
				transformAttackValue=dataInputStream.readInt();
				summonUsesLeft=dataInputStream.readInt();
				transformAttackUsesLeft=dataInputStream.readInt();
				transformTimeUsesLeft=dataInputStream.readInt();
				summonCost=dataInputStream.readInt();
				transformAttackCost=dataInputStream.readInt();
				transformTimeCost=dataInputStream.readInt();
				transformAttackBonus=dataInputStream.readInt();
				defenseValue=dataInputStream.readInt();
				speedValue=dataInputStream.readInt();
				tier=dataInputStream.readInt();
				subTier=dataInputStream.readInt();

				// The record layout is fixed order: 29 scalars, six slots, six owned flags, one
				// int per skill state and skillMarked, 48 ints in all. It must match saveProgress
				// exactly.
				skillSlots[0]=dataInputStream.readInt();
				skillSlots[1]=dataInputStream.readInt();
				skillSlots[2]=dataInputStream.readInt();
				skillSlots[3]=dataInputStream.readInt();
				skillSlots[4]=dataInputStream.readInt();
				skillSlots[5]=dataInputStream.readInt();

				skillOwned[0]=dataInputStream.readInt();
				skillOwned[1]=dataInputStream.readInt();
				skillOwned[2]=dataInputStream.readInt();
				skillOwned[3]=dataInputStream.readInt();
				skillOwned[4]=dataInputStream.readInt();
				skillOwned[5]=dataInputStream.readInt();

				for(int i = 0; i< skillStates.length; i++)
                {
                    skillStates[i]=dataInputStream.readInt();
                }

                skillMarked=dataInputStream.readInt();
			}
			catch (IOException e)
			{
				// If the stream ends early, fields read before the failure keep their loaded
				// values and the rest keep the defaults.
				e.printStackTrace();
			}
		}

		// The caller's arrays and stats replace the slots, owned flags, states and base values
		// just loaded. Bonuses, uses-left counts and costs keep the values from the record.
		this.skillSlots = slots;
		this.skillOwned = owned;
		this.skillStates=states;
		this.gameCanvas = canvas;
		this.level = level;
		this.parentScreen = parentScreen;
		this.skillPoints = skillPoints;
		this.stats = stats;
		this.backdrop = backdrop;
		this.mode = mode;
		this.hpValue = this.stats[0];
		this.attackValue = this.stats[1];
		this.manaValue = this.stats[2];
		this.summonValue = this.stats[3];
		this.transformTimeValue = this.stats[4];
		this.transformAttackValue = this.stats[5];
		this.defenseValue = this.stats[6];
		this.speedValue = this.stats[7];
		this.tier = this.stats[8];
		this.subTier = this.stats[9];
		this.gold = this.stats[10];
		this.skillMarked = this.stats[11];
		// In mode 1 the live values come from the player through the HUD, so the bars show real
		// current HP and mana.
		if (mode == 1) {
			this.currentStats = LevelScreen.hud.player.getHudValues();
		}
		else {
			// Each entry in mode 2 or 3 moves progress one step. Example: tier 0, subTier 1, HUD
			// level 12 and level 12 give 12/10 = 1 >= 1 and 12 % 10 = 2 > 1, so subTier becomes 2.
			// Once subTier reaches 4, the next entry resets it to 0 and raises tier, up to tier 3.
			if (mode == 2 || mode == 3) {
				this.skillMarked = 1;
				if (this.subTier < 4) {
					final int battleLevel=LevelScreen.hud.levelNumber;
					if (battleLevel / 10>=this.tier + 1 && level % 10 > this.subTier) {
						++this.subTier;
					}
				}
				else if (this.tier < 3) {
					this.subTier = 0;
					++this.tier;
				}
			}
			this.backdrop = GraphicsUtil.loadImage(this.backdrop, "/image/jiemian.png");
			// Outside mode 1 the bars are drawn full: current HP and mana equal their maxima, and
			// the third value is 0.
			this.currentStats[0] = stats[0];
			this.currentStats[1] = stats[2];
			this.currentStats[2] = 0;
		}

		this.loadImages();
		// Saving right away stores the merged state, including any tier step just taken, before
		// the player does anything.
		saveProgress();
	}

	/**
	 * Loads the shared sheets and, for i from 0 to 5, an enabled and a disabled icon per skill;
	 * these indices line up with skillNames and skillCosts.
	 */
	private void loadImages() {
		this.selectImage =GraphicsUtil.loadImage(this.selectImage,"/image/select.png");
		digitImage=SpritePanel.loadSheet("503");

		this.uiSheet = SpritePanel.loadSheet("500");
		this.iconSheet = SpritePanel.loadSheet("501");
		this.numberImage = GraphicsUtil.loadImage(this.numberImage, "/image/number3.png");
		for(int i = 0;i<this.skillIcons.length;i++){

			this.skillIcons[i] = GraphicsUtil.loadImage(this.skillIcons[i], "/image/jineng" + i + ".png");
			this.skillIconsDisabled[i] = GraphicsUtil.loadImage(this.skillIconsDisabled[i], "/image/jinengd" + i + ".png");

		}
	}

	@Override
	public final void handleInput(final int keyCode, final int x, final int y) {
		// Bars are 96 px at full value. Example: 50 of 200 HP gives 96*50/200 = 24 px. stats[0]
		// and stats[2] must not be 0.
		this.hpBarWidth = 96 * this.currentStats[0] / this.stats[0];
		this.manaBarWidth = 96 * this.currentStats[1] / this.stats[2];
		this.attackBarWidth = 96 * this.currentStats[2] / 100;
		// The right soft key or the bottom-right touch box leaves the screen; each exit path saves
		// first so upgrades survive.
		if (KeyInput.isRightSoftPressed() || GraphicsUtil.hitTest(x, y, gameCanvas.getWidth() - 40, gameCanvas.getHeight() - 20, 40, 30)) {
			if (mode == 0 || mode == 2) {
				this.saveProgress();
				this.parentScreen.release();
				GameData.clearAll();
				// Tier, subTier and skillMarked live in fields on this screen. They are copied
				// back into the shared stats array before the new LevelScreen reads it.
				this.stats[8] = this.tier;
				this.stats[9] = this.subTier;
				this.stats[11] = this.skillMarked;
				this.gameCanvas.setScreen(new LevelScreen(this.gameCanvas, this.level, this.skillPoints, this.stats, this.skillSlots, this.skillOwned,this.skillStates));
			}
			else if (mode == 1) {
				this.saveProgress();
				LevelScreen.hud.setScore(this.skillPoints);
				LevelScreen.hud.player.resetStats();
				this.gameCanvas.audio.play(this.gameCanvas.audio.getCurrentTrack(), this.gameCanvas.audio.getLoopCount());
				this.gameCanvas.audio.start();
				LevelScreen.hud.setActive(true);
				this.gameCanvas.popScreen();
			}
			else if (mode == 3) {
				// Reaching the ending pins progress at tier 3, subTier 4 before saving.
				this.tier = 3;
				this.subTier = 4;
				this.saveProgress();
				this.gameCanvas.audio.play(this.gameCanvas.audio.getCurrentTrack(), this.gameCanvas.audio.getLoopCount());
				this.gameCanvas.audio.start();
				this.gameCanvas.setScreen(new EndingScreen(this.gameCanvas));
			}
			// soundChanged is set only when music is switched on in tab 4; the track actually
			// starts here, on leaving.
			if(soundChanged){
				SoundManager.getInstance().play((byte)0,(byte)-1);
				SoundManager.getInstance().start();
			}

		}
		// Left and right step through tabs 0 to 4 and wrap, so left from 0 goes to 4.
		if (KeyInput.isLeftPressed()) {
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}

			else {
				this.selectedIndex = 4;
			}
		}
		else if (KeyInput.isRightPressed()) {
			if (this.selectedIndex < 4) {
				++this.selectedIndex;
			}
			else {
				this.selectedIndex = 0;
			}
		}
		// Reset on every input, so a purchase dialog that hid the description hides it only until
		// the next key or touch.
		this.showDescription = true;
		// Touch boxes along the tab row at y 61, placed relative to the screen's horizontal
		// centre.
		if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 105, 61, 45, 20)) {
			this.selectedIndex = 0;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 65, 61, 40, 20)) {
			this.selectedIndex = 1;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 25, 61, 40, 20)) {
			this.selectedIndex = 2;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) + 15, 61, 40, 20)) {
			this.selectedIndex = 3;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) + 60, 61, 40, 20)) {
			this.selectedIndex = 4;
		}
		switch (this.selectedIndex) {
			case 0: {
				// On tab 0 the left soft key saves first, then asks for exit confirmation on a
				// pushed screen, and skips the rest of input handling.
				if (KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, gameCanvas.getHeight() - 20, 40, 30)) {
					this.saveProgress();
					this.gameCanvas.pushScreen(new ExitConfirmScreen(this.gameCanvas, 1));
					return;
				}
				break;
				// Skill list
			}case 1: {
				// Up, or a touch on the top row area, moves the selection up. From 0 it wraps to
				// the last skill: with six skills and three rows, selectedSkill 5 gives
				// scrollOffset 5-3+1 = 3, so rows 3 to 5 show.
				if (KeyInput.isUpPressed() || GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1)- 108 , 110, 215, 45)) {
					if (this.selectedSkill > 0) {
						--this.selectedSkill;
						if (this.selectedSkill < this.scrollOffset) {
							this.scrollOffset = this.selectedSkill;
						}
					} else {
						this.selectedSkill = this.skillStates.length - 1;
						this.scrollOffset = this.selectedSkill - this.visibleRows + 1;
						if (this.scrollOffset < 0) {
							this.scrollOffset = 0;
						}
					}
					this.textX =220 ;
					return;
				}
				// Down moves the selection the other way. Example: from 2 with offset 0,
				// selectedSkill 3 >= 0+3, so offset becomes 1. Past the last skill it wraps to 0
				// and offset 0.
				if(KeyInput.isDownPressed() ||GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1)- 108 , 205, 215, 45)){
					if (this.selectedSkill < this.skillStates.length - 1) {
						++this.selectedSkill;
						if (this.selectedSkill >= this.scrollOffset + this.visibleRows) {
							this.scrollOffset = this.selectedSkill - this.visibleRows + 1;
						}
					} else {
						this.selectedSkill = 0;
						this.scrollOffset = 0;
					}
					this.textX =  220;
					return;
				}
				// Fire acts on the selected skill's state: 0 not owned, 1 owned, 2 equipped. Each
				// branch returns, so one press moves a skill at most one step.
				if (KeyInput.isFirePressed() || KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, gameCanvas.getHeight() - 20, 40, 30)) {
					// The dialog gets kind 0 when the cost fits the points, else kind 2. Example:
					// 150 points with cost 200 gives -50 < 0, so kind 2.
					if(this.skillStates[this.selectedSkill]==0){
						if(this.skillPoints-this.skillCosts[this.selectedSkill]>=0){
							showDescription=false;
							this.gameCanvas.pushScreen(new PurchaseDialog(this.gameCanvas, this.skillNames[this.selectedSkill], this.selectedSkill, this.skillCosts[this.selectedSkill], this.skillIcons[this.selectedSkill], this.uiSheet, this.iconSheet, (byte) 0));
							return;
						}
						else {
							showDescription=false;
							this.gameCanvas.pushScreen(new PurchaseDialog(this.gameCanvas, this.skillNames[this.selectedSkill], this.selectedSkill, this.skillCosts[this.selectedSkill], this.skillIcons[this.selectedSkill], this.uiSheet, this.iconSheet, (byte) 2));
							return;
						}

					}

					// The state becomes 2 only if at least one of the six slots is free; with all
					// slots taken the skill stays owned and no slot changes.
					if(this.skillStates[this.selectedSkill]==1){
						for(int s=0;s<this.skillOwned.length;s++){
							if(this.skillOwned[s]==0){
								this.skillStates[this.selectedSkill]=2;

							}
							LevelScreen.hud.player.setSpellFlags(this.skillStates);
						}
						// The first free slot takes the skill index, so slots fill from 0 upward.
						if (this.skillOwned[0] == 0) {

							this.skillOwned[0] = 1;
							this.skillSlots[0] = this.selectedSkill;
						}


						else if (this.skillOwned[1] == 0) {

							this.skillOwned[1] = 1;
							this.skillSlots[1] = this.selectedSkill;
						}
						else if (this.skillOwned[2] == 0) {

							this.skillOwned[2] = 1;
							this.skillSlots[2] = this.selectedSkill;
						}
						else if (this.skillOwned[3] == 0) {

							this.skillOwned[3] = 1;
							this.skillSlots[3] = this.selectedSkill;
						}
						else if (this.skillOwned[4] == 0) {
							this.skillOwned[4] = 1;
							this.skillSlots[4] = this.selectedSkill; // Equip the selected skill in slot 4

						}
						else if (this.skillOwned[5] == 0) {
							this.skillOwned[5] = 1;
							this.skillSlots[5] = this.selectedSkill; // Equip the selected skill in slot 5
						}

						// The HUD gets the same array objects, so later changes here also change
						// the HUD's data.
						LevelScreen.hud.setSkillSlots(skillSlots);
						LevelScreen.hud.setSlotsUsed(skillOwned);

						return;
					}

					// Unequipping frees every slot that holds this skill. The slot keeps the old
					// index, but owned 0 marks it empty and render skips it.
					if(this.skillStates[this.selectedSkill]==2){
						this.skillStates[this.selectedSkill] = 1;
						for(int i=0;i<this.skillSlots.length;i++){
							if(this.skillSlots[i]==this.selectedSkill){
								this.skillOwned[i]=0;
							}
						}
						LevelScreen.hud.player.setSpellFlags(this.skillStates);
						LevelScreen.hud.setSlotsUsed(this.skillOwned);
						return;

					}
				}

				break;
			}
			case 2: {
				// Both upgrade tabs share the row cursor, by keys or by touch, before fire is
				// checked.
				this.moveTabCursor();
				this.selectTab(x, y);
				if (KeyInput.isFirePressed() || KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, gameCanvas.getHeight() - 20, 40, 30)) {
					switch (this.tabIndex) {
						// HP upgrade
						case 0: {
							// Example with the defaults: the first buy costs 36 and sets hpBonus
							// to 20 and max HP +20. The second costs 42 and adds 40, so each gain
							// is larger than the last.
							if(this.hpUsesLeft==0||this.skillPoints<this.hpCost){
								break;
							}
							--this.hpUsesLeft;
							this.hpBonus += 20;
							this.stats[0] += this.hpBonus;
							this.hpValue = this.stats[0];
							System.out.println("血" +this.stats[0]);
							this.skillPoints -= this.hpCost;
							this.hpCost += 6;
							break;
						}

						case 1: {
							// Mana bonus grows by 10 per buy, so the gains are +10, +20 and so on;
							// the cost goes 60, 70, 80.
							if(this.manaUsesLeft==0||this.skillPoints<this.manaCost){
								break;
							}
							this.manaBonus += 10;
							this.stats[2] += this.manaBonus;
							this.manaValue = this.stats[2];
							this.skillPoints -= this.manaCost;
							System.out.println("蓝" +this.stats[2]);
							this.manaCost += 10;
							--this.manaUsesLeft;
							break;
						}
						case 2: {
							// Attack gains +10, +20 and so on, while the cost rises by 6 from 36.
							if(this.attackUsesLeft==0||this.skillPoints<this.attackCost){
								break;
							}
							this.attackBonus += 10;
							this.stats[1] += this.attackBonus;
							this.attackValue = this.stats[1];
							this.skillPoints -= this.attackCost;
                            System.out.println("攻击力"+this.stats[1]);
							this.attackCost += 6;
							--this.attackUsesLeft;
							break;
						}
					}

				}
				break;

			}
			case 3: {
				this.moveTabCursor();
				this.selectTab(x, y);
				if (KeyInput.isFirePressed() || KeyInput.isLeftSoftPressed() || GraphicsUtil.hitTest(x, y, 0, gameCanvas.getHeight() - 20, 40, 30)) {
					switch (this.tabIndex) {
						case 0: {
							// Summon rises by exactly 1 per buy. The cost rises by 12 only when it
							// equals 30, otherwise by 6, so from the default of 72 it goes to 78.
							if(this.summonUsesLeft==0||this.skillPoints<this.summonCost){
								break;
							}
							--this.summonUsesLeft;
							// Summon adjustments

							this.stats[3]++;
							this.summonValue=this.stats[3];
							System.out.println("召唤"+this.stats[3]);
							this.skillPoints -= this.summonCost;

							if(summonCost ==30){
								summonCost +=12;
							}
							else{
								summonCost +=6;
							}

							break;
						}
						case 1: {
							// Transform time rises by 1. The cost rises by 20 only at exactly 50,
							// otherwise by 10: 60 becomes 70.
							if(this.transformTimeUsesLeft==0||this.skillPoints<this.transformTimeCost){
								break;
							}
							// Transformation time adjustment

							this.stats[4]++;
							this.transformTimeValue=this.stats[4];
							System.out.println("变身时间"+this.stats[4]);
							this.skillPoints -= this.transformTimeCost;
							if (this.transformTimeCost ==50){
								this.transformTimeCost +=20;
							}
							else{
								this.transformTimeCost +=10;
							}
							--this.transformTimeUsesLeft;
							break;
						}
						case 2: {
							// The transform attack bonus grows by 15 per buy, giving gains of +15,
							// +30 and so on. The cost steps by 12 at exactly 30, otherwise by 6.
							if(this.transformAttackUsesLeft==0||this.skillPoints<this.transformAttackCost){
								break;
							}

							// Transformation attack adjustment

							this.transformAttackBonus += 15;
							this.stats[5]+=this.transformAttackBonus;

							this.transformAttackValue=this.stats[5];
							this.skillPoints -= this.transformAttackCost;
							System.out.println("变身的攻击"+this.stats[5]);
							if(this.transformAttackCost ==30 ) {
								this.transformAttackCost += 12;
							}
							else{
								this.transformAttackCost +=6;
							}

							--this.transformAttackUsesLeft;
							break;
						}
					}
				}
				break;
			}
			case 4: {
				if ((KeyInput.isLeftSoftPressed() || KeyInput.isFirePressed()) || GraphicsUtil.hitTest(x, y, 0, gameCanvas.getHeight() - 20, 40, 30)) {
					// Turning sound off stops playback right away; turning it on only enables it
					// and flags soundChanged for the exit path.
					if (SoundManager.getInstance().isEnabled()) {
						// Turn off the audio
						SoundManager.getInstance().setEnabled(false);
						SoundManager.getInstance().stop();
						return;
					}
					else {
						soundChanged=true;
						// Activate music
						SoundManager.getInstance().setEnabled(true);
					}
				}
			}
		}
	}


	/**
	 * Touch rows at y 110, 160 and 205, each 40 high, map to upgrade rows 0, 1 and 2.
	 */
	private void selectTab(int x, int y) {
		if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 110, 110, 170, 40)) {
			this.tabIndex = 0;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 110, 160, 170, 40)) {
			this.tabIndex = 1;
		}
		else if (GraphicsUtil.hitTest(x, y, (this.gameCanvas.getWidth()>>1) - 110, 205, 170, 40)) {
			this.tabIndex = 2;
		}
	}

	@Override
	public final void render(final Graphics graphics) {
		// Mode 1 skips the black clear, so anything already drawn in the frame stays under the
		// menu.
		if (this.mode != 1) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, gameCanvas.getWidth(), gameCanvas.getHeight());
		}
		// The five tab headers are drawn first, and each case below redraws its own header from a
		// different sheet region to mark it as selected.
		GraphicsUtil.drawRegion(graphics, this.uiSheet, 144, 168, 47, 18, 0, 180, 61, 0);
		GraphicsUtil.drawRegion(graphics, this.uiSheet, 144, 150, 47, 18, 0, 135,61, 0);
		GraphicsUtil.drawRegion(graphics, this.uiSheet, 144, 114, 47, 18, 0, 95, 61, 0);
		GraphicsUtil.drawRegion(graphics, this.uiSheet, 97, 150, 47, 18, 0, 55, 61, 0);
		GraphicsUtil.drawRegion(graphics, this.uiSheet, 97, 114, 47, 18, 0, 15, 61, 0);
		switch (this.selectedIndex) {
			case 0: {
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 97, 96, 47, 18, 0, 15, 61, 0);
				statsPanel.paint(graphics);


				// Bar widths come from handleInput, so they show the values as of the last input,
				// not this frame.
				GraphicsUtil.drawRegion(graphics, this.backdrop, 0, 25, this.hpBarWidth, 7, 0, 55, 166, 6);
				GraphicsUtil.drawRegion(graphics, this.backdrop, 0, 32, this.manaBarWidth, 7, 0, 55, 186, 6);
				GraphicsUtil.drawRegion(graphics, this.backdrop, 0, 40, this.attackBarWidth, 7, 0, 55, 206, 6);

				GraphicsUtil.drawText(graphics, this.skillPoints+"", 160, 92);

				// Index 10 of the shared stats array is drawn here; this is the gold slot.
				GraphicsUtil.drawText(graphics, this.stats[10]+"", 160, 112);


				GraphicsUtil.drawText(graphics, this.stats[1]+"", 160, 130);
				GraphicsUtil.drawText(graphics, this.currentStats[0]+"", 160, 165);
				GraphicsUtil.drawText(graphics, this.stats[0]+"", 200, 165);

				int y=168;
				for(int i=0;i<3;i++,y+=20){
					GraphicsUtil.drawRegion(graphics,this.iconSheet,32,49,3,7,0,186,y,6);
				}
				GraphicsUtil.drawText(graphics, this.currentStats[1]+"", 160, 185);
				GraphicsUtil.drawText(graphics, this.stats[2]+"", 200, 185);
				GraphicsUtil.drawText(graphics, this.currentStats[2]+"", 160, 205);
				GraphicsUtil.drawText(graphics, "100", 200, 205);

				break;
			}
			case 1: {
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 97, 132, 47, 18, 0, 55, 61, 0);
				this.skillListPanel.paint(graphics);

				// equipped skills
				for (int i = 0, x = 35+4; i < skillOwned.length; ++i, x += 33) {
					if(skillOwned[i]==1) {
						graphics.drawImage(this.skillIcons[skillSlots[i]], x , 96, 3);
					}
				}

				GraphicsUtil.drawRegion(graphics, digitImage,46,107,1,5,0,35,92,3);
				GraphicsUtil.drawRegion(graphics, digitImage,52,107,3,5,0,70,92,3);
                GraphicsUtil.drawRegion(graphics, digitImage,68,107,3,5,0,102,92,3);
                GraphicsUtil.drawRegion(graphics, digitImage,76,107,3,5,0,133,92,3);

                GraphicsUtil.drawRegion(graphics, digitImage,42,107,3,5,0,167,92,3);
                GraphicsUtil.drawRegion(graphics, digitImage,86,107,5,5,0,200,92,3);


				// Draws only rows scrollOffset to scrollOffset+2, 46 px apart from y 120, and
				// stops at the end of the array.
				final int end = this.scrollOffset + this.visibleRows;
				graphics.setFont(GameCanvas.smallFont);
				int y2 = 120;
				for (int i = this.scrollOffset; i < end && i < this.skillStates.length; ++i, y2 += 46) {

					// The label and the name are colored by state: red for not owned (0), and two
					// other colors for owned (1) and equipped (2).
					if(skillStates[i]==0){
						graphics.setColor(255,0,0);
						graphics.drawString("购买",160,y2+5,0);
					}else if(skillStates[i]==1){
						graphics.setColor(16052501);
						graphics.drawString("已获",160,y2+5,0);

					}
					else if(skillStates[i]==2){
						graphics.setColor(1415412);
						graphics.drawString("已装备",160,y2+5,0);
					}
					//icons
					graphics.drawImage(this.skillIconsDisabled[i], 27, y2, 0);

					// skill names
					if(skillStates[i]==0){
						graphics.setColor(255,0,0);
					}else if(skillStates[i]==1){
						graphics.setColor(16052501);

					}
					else if(skillStates[i]==2){
						graphics.setColor(1415412);
					}
					graphics.drawString(""+ this.skillNames[i], 80, y2+5, 0);

					// The selection frame is placed 12 px above the row's baseline y.
					if (i == this.selectedSkill) {
						this.drawFrame(graphics, 10, y2 - 12, 8);
					}
				}
				graphics.setColor(16777215);
				graphics.setFont(GameCanvas.smallFont);
				if (showDescription) {
					// The footer prompt icon follows the selected skill's state and matches what
					// fire will do.
					if (this.skillStates[this.selectedSkill] == 0) {


						GraphicsUtil.drawRegion(graphics, this.iconSheet, 0, 48, 27, 8, 0, 5, this.gameCanvas.getHeight() - 11, 0);
					} else if (this.skillStates[this.selectedSkill] == 1) {
						GraphicsUtil.drawRegion(graphics, this.iconSheet, 32, 56, 27, 8, 0, 5, this.gameCanvas.getHeight() - 11, 0);
					} else if (this.skillStates[this.selectedSkill] == 2) {
						GraphicsUtil.drawRegion(graphics, this.iconSheet, 0, 56, 26, 8, 0, 5, this.gameCanvas.getHeight() - 11, 0);
					}

					GraphicsUtil.drawRegion(graphics, this.iconSheet, 32, 30, 28, 9 , 0, 236, this.gameCanvas.getHeight() - 12, 24);

					// scroll the description leftwards, restarting once it has left the box
					this.textX-=this.textSpeed;
					String txt = this.skillDescriptions[this.selectedSkill];
					int textWidth = graphics.getFont().stringWidth(txt);
					int textHeight = graphics.getFont().getHeight();

					// Example: a 300 px description wraps back to 200 once textX falls below -280,
					// that is 20-300; at 2 px per frame that takes about 240 frames.
					if(this.textX+textWidth<20){
						this.textX=200;
					}
					// The clip is saved and restored so the 200x50 box at (20,260) limits only the
					// description, not the rest of the frame.
					int clipX = graphics.getClipX();
					int clipY = graphics.getClipY();
					int clipWidth = graphics.getClipWidth();
					int clipHeight = graphics.getClipHeight();
					graphics.setClip(20,260,200,50);
			        graphics.drawString(txt,this.textX,270-textHeight/2,Graphics.TOP|Graphics.LEFT);
					graphics.setClip(clipX,clipY,clipWidth,clipHeight);
				}

				break;
			}
			case 2: {
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 143, 96, 47, 18, 0, 95, 61, 0);
				this.upgradePanel.paint(graphics);
				GraphicsUtil.drawText(graphics, this.skillPoints+"", 105, 90);
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 96, 71, 23, 25, 0, 30, 120, 0);

				GraphicsUtil.drawRegion(graphics, this.uiSheet, 118, 71, 21, 25, 0, 30, 165, 0);
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 139, 71, 24, 24, 0, 28, 214, 0);

				// Shift binds looser than subtraction, so this is (height-320)>>1 plus 115; on a
				// 320 px screen the cost sits at y 115.
				GraphicsUtil.drawText(graphics, "" + this.hpCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 115);
				GraphicsUtil.drawText(graphics, "" + this.manaCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 164);
				GraphicsUtil.drawText(graphics, "" + this.attackCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 211);
				// One pip is drawn for each use spent plus one, from i = usesLeft to 9, at x = 162
				// - i*11. The default of 9 draws a single pip at x 63, and 0 uses left draws ten.
				for (int i = this.hpUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 184, 16, 9, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 186, 20);
				}
				for (int i = this.manaUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 184, 24, 8, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 136, 20);
				}
				for (int i = this.attackUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 193, 16, 8, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 90, 20);
				}
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 32, 0, 29, 10, 0, 70, 118, 20);
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 32, 10, 29, 10, 0, 70,165, 20);
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 00, 20, 27, 10, 0, 70, 215, 20);
				this.drawCursor(graphics);
				break;
			}
			case 3: {
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 143, 132, 47, 18, 0, 135, 61, 0);
				this.upgradePanel.paint(graphics);
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 163, 71, 20, 24, 0, 30, 120, 0);
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 183, 71, 21, 22, 0, 29, 168, 0);
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 139, 71, 24, 24, 0, 28, 214, 0);

				GraphicsUtil.drawText(graphics, this.skillPoints+ "" , 105, 90);

				GraphicsUtil.drawText(graphics, "" + this.summonCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 115);
				GraphicsUtil.drawText(graphics, "" + this.transformTimeCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 164);
				GraphicsUtil.drawText(graphics, "" + this.transformAttackCost, 152, (this.gameCanvas.getHeight() - 320 >> 1) + 211);
				for (int i = this.summonUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 184, 16, 9, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 186, 20);
				}
				for (int i = this.transformTimeUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 184, 24, 8, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 136, 20);
				}
				for (int i = this.transformAttackUsesLeft; i < 10; ++i) {
					GraphicsUtil.drawRegion(graphics, this.uiSheet, 193, 16, 8, 8, 0, 162 - i * 11, (this.gameCanvas.getHeight() + 320 >> 1) - 90, 20);
				}
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 00, 80, 26, 8, 0, 70, 120, 20);
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 00, 64, 53, 8, 0, 70, 168, 20);
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 00, 72, 53, 8, 0, 70,215, 20);
				this.drawCursor(graphics);
				break;
			}
			case 4: {
				GraphicsUtil.drawRegion(graphics, this.uiSheet, 96, 168, 47, 18, 0, 180, 61, 0);
				this.musicPanel.paint(graphics);
				graphics.setColor(16777215);
				// The label is centred on the screen middle, and the on or off word is drawn 20 px
				// right of centre.
				graphics.drawString("音乐：",(this.gameCanvas.getWidth()>>1)-(graphics.getFont().stringWidth("音乐:")>>1),this.gameCanvas.getHeight()>>1,65);
				if (SoundManager.getInstance().isEnabled()) {
					graphics.drawString("开",(this.gameCanvas.getWidth()>>1)+20,this.gameCanvas.getHeight()>>1,65);
					GraphicsUtil.drawRegion(graphics, this.iconSheet, 0, 97, 27, 9, 0, 30, this.gameCanvas.getHeight() - 12, 24);
				} else {
					graphics.drawString("关",(this.gameCanvas.getWidth()>>1)+20,this.gameCanvas.getHeight()>>1,65);
					GraphicsUtil.drawRegion(graphics, this.iconSheet, 0, 88, 26, 9, 0, 30, this.gameCanvas.getHeight() - 12, 24);
				}
				GraphicsUtil.drawRegion(graphics, this.iconSheet, 32, 30, 28, 9 , 0, this.gameCanvas.getWidth() - 4, this.gameCanvas.getHeight() - 12, 24);
				break;
			}
		}
	}

	/**
	 * Up and down cycle the upgrade row through 0, 1 and 2 with wrap-around; it is used only on
	 * tabs 2 and 3.
	 */
	private void moveTabCursor() {
		if (KeyInput.isUpPressed()) {
			if (this.tabIndex > 0) {
				--this.tabIndex;
			}
			else {
				this.tabIndex = 2;
			}
		}
		else if (KeyInput.isDownPressed()) {
			if (this.tabIndex < 2) {
				++this.tabIndex;
			}
			else {
				this.tabIndex = 0;
			}
		}
	}


	/**
	 * Maps the row to the y of the frame: 106, 155 or 202.
	 */
	private void drawCursor(final Graphics graphics) {
		if (this.tabIndex == 0) {
			this.cursorY = 106;
		}
		else if (this.tabIndex == 1) {
			this.cursorY = 155;
		}
		else if (this.tabIndex == 2) {
			this.cursorY = 202;
		}
		this.drawFrame(graphics, 10, cursorY, 8);
	}

	/**
	 * Writes exactly the sequence the constructor reads back. Adding or reordering a field here
	 * without the same change there shifts every later value.
	 */
	private void saveProgress() {
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(bos);

            dataOutputStream.writeInt(this.level);     // Save current level


            dataOutputStream.writeInt(this.skillPoints);
            dataOutputStream.writeInt(this.gold);
            dataOutputStream.writeInt(this.hpValue);
            dataOutputStream.writeInt(this.attackValue);
            dataOutputStream.writeInt(this.manaValue);


            dataOutputStream.writeInt( this.hpBonus);
            dataOutputStream.writeInt(this.manaBonus);
            dataOutputStream.writeInt(this.attackBonus);

            dataOutputStream.writeInt(this.hpUsesLeft);
            dataOutputStream.writeInt(this.manaUsesLeft);
            dataOutputStream.writeInt( this.attackUsesLeft);

            dataOutputStream.writeInt(this.hpCost);
            dataOutputStream.writeInt(this.manaCost);
            dataOutputStream.writeInt( this.attackCost);

            dataOutputStream.writeInt( this.summonValue);
            dataOutputStream.writeInt(this.transformTimeValue);
            dataOutputStream.writeInt(this.transformAttackValue);

            dataOutputStream.writeInt(this.summonUsesLeft);
            dataOutputStream.writeInt(this.transformAttackUsesLeft);
            dataOutputStream.writeInt( this.transformTimeUsesLeft);

            dataOutputStream.writeInt(this.summonCost);
            dataOutputStream.writeInt(this.transformAttackCost);
            dataOutputStream.writeInt(this.transformTimeCost);

            dataOutputStream.writeInt(this.transformAttackBonus);

            dataOutputStream.writeInt(this.defenseValue);
            dataOutputStream.writeInt(this.speedValue);

            dataOutputStream.writeInt(this.tier);
            dataOutputStream.writeInt(this.subTier);

            dataOutputStream.writeInt(this.skillSlots[0]);
            dataOutputStream.writeInt(this.skillSlots[1]);
            dataOutputStream.writeInt(this.skillSlots[2]);
            dataOutputStream.writeInt(this.skillSlots[3]);
            dataOutputStream.writeInt( this.skillSlots[4]);
            dataOutputStream.writeInt(this.skillSlots[5]);

            dataOutputStream.writeInt(this.skillOwned[0]);
            dataOutputStream.writeInt(this.skillOwned[1]);
            dataOutputStream.writeInt( this.skillOwned[2]);
            dataOutputStream.writeInt( this.skillOwned[3]);
            dataOutputStream.writeInt(this.skillOwned[4]);
            dataOutputStream.writeInt(this.skillOwned[5]);


            // Writes one int per skill state, so the array length must match the one the
            // constructor reads into, six.
            for(int i = 0; i< this.skillStates.length; i++)
            {
                dataOutputStream.writeInt(skillStates[i]);
            }

            dataOutputStream.writeInt(this.skillMarked);

			// The whole record is replaced on each save; an IOException only prints the trace, and
			// nothing is saved for that call.
			GoldSprite.saveRecord("playerInformation",bos.toByteArray());
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Draws a left cap at x, eight 25 px middle pieces from x 20 to 220, and a right cap at x+210.
     * With x 10, as every call here uses, the caps sit at 10 and 220.
     */
    private void drawFrame(final Graphics graphics, final int x, final int y, final int width) {
        GraphicsUtil.drawRegion(graphics, this.selectImage, 0, 0, 10, 50, 0, x, y, 0);
        for (int i = 0; i < 8; ++i) {
            GraphicsUtil.drawRegion(graphics, this.selectImage, 10, 0, 25, 50, 0, 20 + i * 25, y, 0);
        }
        GraphicsUtil.drawRegion(graphics, this.selectImage, 38, 0, 10, 50, 0, x + 210, y, 0);
    }

    public final int getSkillPoints() {
		return this.skillPoints;
	}

	public final void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}

	/**
	 * Returns the live array, so callers that change it change what this screen saves and draws.
	 */
	public final int[] getSkillStates() {
		return this.skillStates;
	}

	public final void setSkillStates(int[] skillStates) {
		this.skillStates = skillStates;
	}

	/**
	 * skillSlots[i] holds the skill index equipped in slot i, and it counts only where
	 * skillOwned[i] is 1.
	 */
	private int []skillSlots = new int[6];

	private int []skillOwned = new int[6];
	private int []skillStates = new int[6];

	/**
	 * Set when music is switched on in tab 4 and read on exit to start track 0.
	 */
	private boolean soundChanged;
}
