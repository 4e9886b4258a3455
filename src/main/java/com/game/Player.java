/*
 * Controls the player character in a side-scrolling level. Each frame, update reads keys and
 * pointer, advances timers and cast sequences, and runs a byte state machine: standing, walking,
 * hit, dying, attacking, jumping, running, power-up, dash, power end and casting. It then moves
 * the player with tile collision, collects gold and bonuses, and advances the animation.
 * setFacingAndState chooses the animation pair for each state, facing and power mode. Stats arrive
 * in a shared int array that is written back before switching to the game-over or next-level
 * screen. HUD values are read and written through LevelScreen.hud throughout.
 */
package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import anim.Animation;
import engine.GraphicsUtil;
import com.game.screen.FadeTransition;
import com.game.screen.GameOverScreen;
import com.game.screen.LevelScreen;

public final class Player extends MenuScreen
{
	/**
	 * Current state code, 0 to 10 as handled in update. Change it through setState or
	 * setFacingAndState so the animation is switched along with it.
	 */
	public byte state = 0;
	/**
	 * 52 slots in 26 pairs: the even entry faces left (facing 2) and the odd entry faces right
	 * (facing 3).
	 */
	private Animation[] frames;
	private Animation anim;
	/**
	 * Power-mode countdown in updates, refilled to stats[4] * 20.
	 */
	private int timeLeft = 200;
	/**
	 * Updates since each direction was last used to walk. A value under 4 when a direction is
	 * pressed from standing starts a run. Setting it to 5 blocks that double-tap.
	 */
	private int tapLeft, tapRight;
	/**
	 * Movement per update in pixels. A negative dy moves up.
	 */
	private int dx, dy;
	/** 二段跳 */
	private boolean canDoubleJump = false;
	/** 生命值 */
	private int health = 100;
	private int runTimer;
	private int portalX;
	/**
	 * Counts updates since a direction was last held outside walking. While it is at most 4 (and
	 * not airborne), fire starts a dash attack instead of a normal attack.
	 */
	private int dashTimer = 3;
	/**
	 * Power mode, entered through state 7 when rage is full. It adds 10 attack, uses powerAttack
	 * per hit and selects the alternate animation sequences.
	 */
	public boolean powered = false;
	private int maxHealth;
	/**
	 * Health scaled to a bar 0 to 96 pixels wide.
	 */
	private int healthBarWidth = 0;
	private int maxTime = 0;
	private int energyBar;
	/**
	 * Knockback direction in facing codes: 2 pushes left, 3 pushes right.
	 */
	private byte knockDir;
	private int gold;
	private int spawnX, spawnY;
	/** 攻击力 */
	public int attack;
	/**
	 * Set on landing. The first jump from standing needs it; jumps from walking or running do not
	 * check it.
	 */
	private boolean jumpReady = true;
	private GameCanvas canvas;
	private GameData level;
	private int stunTimer;
	private boolean hurt = false;
	/** 攻击敌人 */
	private boolean collided = false;
	private int pose;
	/**
	 * Hit box of a pickup, set per kind in the attack state. The dash attack reuses whatever size
	 * was set last.
	 */
	private int hitW, hitH;
	/**
	 * comboTimer counts updates since the last hit. A hit while it is under 20 extends comboCount.
	 */
	private int comboTimer, comboCount;
	/**
	 * Start position, written back into stats[6] and stats[7] on death.
	 */
	private int startX, startY;
	/**
	 * frameOffset is the current attack sequence index. It is reset to 0 after more than 4 updates
	 * outside the attack state, so the next attack restarts the combo cycle.
	 */
	private int frameTimer, frameOffset;
	/** 平台跳跃速度数组 */
	private byte jumpSpeeds[] = { -16, -15, -14, -13, -12, -9, -5, 0, 0, 1, 5, 10, 20, 30 };
	/**
	 * Six flags, one per monster type 4 to 9 and bonus type 4 to 9. The constructor replaces this
	 * array with the caller's.
	 */
	private int spellFlags[] = new int[6];
	private int portalHitW, portalHitH;
	private int savedY;
	/**
	 * Shared stats array: 0 health, 1 attack, 2 mana, 3 rage gain, 4 time in units of 20 updates,
	 * 5 power attack, 6 and 7 start x and y, 10 gold.
	 */
	private int stats[];
	/**
	 * True for the whole of state 5 and cleared on landing. While set, it blocks the dash window
	 * and knockback.
	 */
	private boolean gliding = false;
	/**
	 * Right-hand limit once the level is cleared, taken as 50 px before the kind-101 pickup. It
	 * also stops right knockback.
	 */
	private int limitX = 10000;
	/**
	 * Health bar width as drawn. It slides down toward healthBarWidth and jumps up at once.
	 */
	private int displayHealth;
	private int mana, manaBar, maxMana, displayMana;
	/** 怒气 */
	private int rageBar, rage, maxRage = 100, displayRage;
	/**
	 * Rage added per unpowered hit, with the total capped at 100.
	 */
	private int rageGain = 5;
	private int powerAttack;
	/**
	 * One counter shared by all gold sprites. Each update that a sprite is not touched adds one,
	 * and once it passes 150 that sprite is removed.
	 */
	private int pickupTimer;
	/** 技能 */
	private int skill1, skill2, skill3, skill4;
	/**
	 * Reused for every getHudValues call; only the first three entries are written.
	 */
	private int[] hudValues = new int[10];
	/**
	 * The most recently created projectile. It stays null until the first cast, and the update and
	 * draw loops over projectiles run only once it is set.
	 */
	private Projectile projectile = null;
	/**
	 * Cleared during any cast. Only setControllable sets it true again.
	 */
	private boolean controllable = true;
	/**
	 * Counts down by canvas.frameDelay per update, so it runs on time rather than update count.
	 */
	private int doubleDamageTimer;
	/**
	 * Updates spent in the dying state.
	 */
	private int exitTimer;
	private int score = 0;
	/**
	 * Required by enterNextLevel before a portal touch counts. Set by enableExit.
	 */
	private boolean exitReady = false;
	private int kills = 0;
	private boolean doubleDamage;
	private int lastX;
	private Vector projectiles = new Vector();
	/**
	 * When the level reports cleared, the exit check runs only while this is set.
	 */
	private boolean autoFire = false;
	/**
	 * Set by each fire press and consumed by the first pickup hit, so one press damages at most
	 * one pickup.
	 */
	private boolean strike;
	/**
	 * Step counter shared by both cast sequences, reset to 0 when a sequence ends.
	 */
	private int spellStep;
	private boolean spellCastA;
	private boolean spellCastB;

	/**
	 * @param canvas
	 * @param level
	 * @param levelNumber
	 * @param levelName
	 * @param spriteIndex
	 * @param stats
	 * @param spellFlags
	 */
	public Player(GameCanvas canvas, GameData level, short levelNumber, String levelName, short spriteIndex, int[] stats, int[] spellFlags)
	{
		this.canvas = canvas;
		this.level = level;

		this.levelName = levelName;

		this.stats = stats;
		this.spellFlags = spellFlags;

		// Health and mana start full, at their maxima.
		maxHealth = health = this.stats[0];
		attack = this.stats[1];
		maxMana = mana = this.stats[2];
		rageGain = this.stats[3];
		// Time is stored in units of 20 updates; for example, stats[4] = 10 gives 200 updates of
		// power mode.
		maxTime = timeLeft = this.stats[4] * 20;
		powerAttack = this.stats[5];
		gold = this.stats[10];

		// start location of the player
		x = startX = stats[6];
		int startRow = stats[7];
		savedY = startRow;
		startY = startRow;
		y = startRow;
		levelNum = levelNumber;
		// 52 slots hold the 26 left/right sequence pairs indexed in setFacingAndState.
		frames = new Animation[52];
		loadFrames(spriteIndex);
		// frames[1] is the right-facing standing sequence, matching facing 3 on the next line.
		anim = frames[1];
		facing = 3;
	}

	/**
	 * Restore the player's stats from the stats array.
	 */
	public final void resetStats()
	{
		// Only maxima and rates are restored. Current health and mana keep their values, while
		// timeLeft is refilled.
		maxHealth = stats[0];
		attack = stats[1];
		maxMana = stats[2];
		rageGain = stats[3];
		maxTime = timeLeft = stats[4] * 20;
		powerAttack = stats[5];
	}

	/**
	 * Load the animation frames r&lt;spriteIndex&gt;_&lt;n&gt;; odd entries are
	 * the right-facing versions.
	 */
	private void loadFrames(short spriteIndex)
	{
		// Each right-facing animation is loaded with its left-facing partner passed in. If only
		// the right-facing one exists, the left slot is loaded from it.
		for (int i = 0; i < frames.length; i += 2)
		{
			frames[i] = Animation.load("r" + spriteIndex + "_" + i);

			frames[i + 1] = Animation
					.load("r" + spriteIndex + "_" + (i + 1), frames[i]);

			if (frames[i] == null && frames[i + 1] != null)
				frames[i] = Animation.load(frames[i + 1]);
		}
	}

	/**
	 * The order matters: timers, exit check, cast steps, bars, skill and attack input, projectile
	 * moves, the state switch, horizontal and vertical collision, pickups and animation advance,
	 * with super.update last so it sees the final position.
	 */
	public final void update(int keyStates, int pointerDownX,
			int pointerDownY)
	{
		// doubleDamage stays true for the whole update in which the timer reaches 0 or below. It
		// is cleared on the following one.
		if (doubleDamageTimer > 0)
		{
			doubleDamageTimer = (int) (doubleDamageTimer - canvas.frameDelay);
		}
		else if (doubleDamage)
			doubleDamage = false;

		// Even when the level is complete, enterNextLevel only switches screens when the player
		// overlaps a portal and exitReady is set.
		if (level.isCleared())
		{
			if (autoFire)
			{
				LevelScreen.hud.isLevelComplete = true;
				enterNextLevel();
			}
		}
		else if (kills >= LevelScreen.hud.getMonsterCount())
		{
			LevelScreen.hud.isLevelComplete = true;
			enterNextLevel();
		}

		if (spellCastA)
		{
			spellStep++;
			// The player stays uncontrollable during a cast sequence, and this is reapplied every
			// update until the last step hands control back.
			controllable = false;
			switch (spellStep)
			{
			// The step increments before the switch, so the first pair spawns on the second update.
			// The pairs are 110/130, 80/160, 50/190, 20/220, then the same back again, always
			// symmetric around x = 120. The sequence ends at step 25.
			case 2:
				for (int index = 0, projectileX = 110; index < 2; index++, projectileX += 20)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 4:
				for (int index = 0, projectileX = 80; index < 2; index++, projectileX += 80)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 6:
				for (int index = 0, projectileX = 50; index < 2; index++, projectileX += 140)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 8:
				for (int index = 0, projectileX = 20; index < 2; index++, projectileX += 200)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 10:
				for (int index = 0, projectileX = 50; index < 2; index++, projectileX += 140)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 12:
				for (int index = 0, projectileX = 80; index < 2; index++, projectileX += 80)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 14:
				for (int index = 0, projectileX = 110; index < 2; index++, projectileX += 20)
				{
					projectile = new Projectile(canvas, this, y, facing, 4);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 25:
				LevelScreen.hud.setEffectFrame(0);
				LevelScreen.hud.setControlsEnabled(true);
				spellCastA = false;
				spellStep = 0;
				break;
			default:
				break;
			}
		}

		// Sequence B fires seven single bolts at steps 2 to 26, then seven more across x = 10, 50,
		// ..., 250 at step 32, and ends at step 38.
		if (spellCastB)
		{
			spellStep++;
			controllable = false;
			switch (spellStep)
			{
			case 2:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(120);
				projectiles.addElement(projectile);
				break;
			case 6:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(180);
				projectiles.addElement(projectile);
				break;
			case 10:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(50);
				projectiles.addElement(projectile);
				break;
			case 14:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(90);
				projectiles.addElement(projectile);
				break;
			case 18:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(140);
				projectiles.addElement(projectile);
				break;
			case 22:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(200);
				projectiles.addElement(projectile);
				break;
			case 26:
				projectile = new Projectile(canvas, this, y, facing, 5);
				projectile.setX(50);
				projectiles.addElement(projectile);
				break;
			case 32:
				for (int index = 0, projectileX = 10; index < 7; index++, projectileX += 40)
				{
					projectile = new Projectile(canvas, this, y, facing, 5);
					projectile.setX(projectileX);
					projectiles.addElement(projectile);
				}
				break;
			case 38:
				LevelScreen.hud.setEffectFrame(0);
				LevelScreen.hud.setControlsEnabled(true);
				spellCastB = false;
				spellStep = 0;
				break;
			default:
				break;
			}
		}

		// frameTimer counts only outside the attack state, so pausing between presses for more
		// than 4 updates restarts the combo sequence.
		if (state != 4)
		{
			if (++frameTimer > 4)
				frameOffset = 0;
		}

		// 不是死亡状态
		if (state != 3)
		{
			if (powered)
			{
				// This is a post-decrement: with timeLeft 0 the test fails and it becomes -1; on
				// the next update -1 < 0 passes and state 9 begins.
				if (timeLeft-- < 0)
					setState((byte) 9);
				// For example, maxTime 200 and timeLeft 100 give a bar 48 px wide.
				energyBar = 96 * timeLeft / maxTime;
			}
			else
			{
				// keyStates is compared with ==, so the power-up key only counts when it is the
				// only key reported. The same holds for the skill keys below.
				rageBar = 96 * rage / maxRage;
				if (rage >= 100 && (keyStates == 262144 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 108,
						canvas.getHeight() - 42, 25, 25)))
					setState((byte) 7);
			}
			// stats[0] and stats[2] must be nonzero, or these divisions throw.
			healthBarWidth = 96 * health / maxHealth;
			manaBar = 96 * mana / maxMana;
			if (health <= 0)
				setState((byte) 3);

			// skill buttons along the bottom of the screen
			if (controllable && state != 8)
			{
				// Six 25x25 buttons sit 42 px above the bottom at x 8, 38, 68, 148, 178 and 208.
				// The else-if chain lets at most one skill fire per update, and a slot needs a
				// nonzero skillFlags entry.
				int[] spells = LevelScreen.hud.getSpellList();
				int[] skillFlags = LevelScreen.hud.getSkillFlags();
				lastX = x;

				if ((keyStates == 256 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 8,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[0] != 0)
				{
					skill1 = spells[0];
					// Mana is checked against the cost and paid before castSpell runs. For skill 5
					// in the air, spellCost returns 10000, which blocks that case.
					int cost = spellCost(skill1);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill1))
							setState((byte) 10);
					}
				}
				else if ((keyStates == 1024 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 38,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[1] != 0)
				{
					skill2 = spells[1];
					int cost = spellCost(skill2);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill2))
							setState((byte) 10);
					}
				}
				else if ((keyStates == 16384 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 68,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[2] != 0)
				{
					skill3 = spells[2];
					int cost = spellCost(skill3);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill3))
							setState((byte) 10);
					}
				}
				else if ((keyStates == 65536 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 148,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[3] != 0)
				{
					skill4 = spells[3];
					int cost = spellCost(skill4);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill4))
							setState((byte) 10);
					}
				}
				else if ((keyStates == 128 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 178,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[4] != 0)
				{
					skill4 = spells[4];
					int cost = spellCost(skill4);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill4))
							setState((byte) 10);
					}
				}
				else if ((keyStates == 131072 || GraphicsUtil.hitTest(pointerDownX, pointerDownY, 208,
						canvas.getHeight() - 42, 25, 25)) && skillFlags[5] != 0)
				{
					skill4 = spells[5];
					int cost = spellCost(skill4);
					if (mana >= cost)
					{
						mana -= cost;
						if (castSpell(skill4))
							setState((byte) 10);
					}
				}
			}

			// After 20 updates without a hit, the combo banner is moved off-screen and hidden.
			comboTimer++;

			if (comboTimer > 20)
			{
				LevelScreen.hud.setBannerX(canvas.getWidth());
				LevelScreen.hud.setComboVisible(false);
			}

			// With no direction held, dashTimer keeps counting from its last value. Walking sets
			// it to 5, which closes the dash window, and any other state with a direction held
			// reopens it at 0.
			if (!KeyInput.isLeftPressed()
					&& !KeyInput.isRightPressed())
			{
				dx = 0;
			}
			else if (state == 1)
			{
				dashTimer = 5;
			}
			else
				dashTimer = 0;

			if (state != 9 && state != 3 && controllable)
			{
				// fire shortly after a direction press: dash attack
				if (dashTimer++ <= 4 && !gliding)
				{
					if (KeyInput.isFirePressed())
					{
						setState((byte) 8);
					}
				}
				else if (KeyInput.isFirePressed())
				{
					// Firing while jumping selects pose 3, the airborne attack sequence in
					// setFacingAndState.
					if (state == 5)
					{
						pose = 3;
					}
					else
						pose = 0;
					strike = true;

					setState((byte) 4);
				}
			}

			// These counts grow every update outside dying, and the double-tap test reads them
			// below.
			tapLeft++;
			tapRight++;
		}

		// moving projectiles.
		if (projectile != null)
		{
			for (int projectileIndex = 0; projectileIndex < projectiles
					.size(); projectileIndex++)
			{
				Projectile projectile;
				projectile = (Projectile) projectiles
						.elementAt(projectileIndex);

				projectile.update();
			}
		}

		switch (state)
		{
		case 0: // standing
			if (KeyInput.isLeftDown())
			{
				// double-tap to run
				if (tapLeft < 4)
				{
					tapLeft = 0;
					setFacingAndState((byte) 2, (byte) 6);
				}
				else
					setFacingAndState((byte) 2, (byte) 1);
			}
			else if (KeyInput.isRightDown())
			{
				if (tapRight < 4)
				{
					tapRight = 0;
					setFacingAndState((byte) 3, (byte) 6);
				}
				else
					setFacingAndState((byte) 3, (byte) 1);
			}
			else if (KeyInput.isUpPressed() && jumpReady)
			{   //按上进行跳跃
				// jumpReady blocks another jump from standing until a landing sets it again.
				jumpReady = false;
				canDoubleJump = true;
				// Jumps start at the first table entry, -16 px per update.
				dy = jumpSpeeds[0];
				setState((byte) 5);
			}
			break;

		case 1: // walking.
			if (KeyInput.isLeftDown())
			{
				tapLeft = 0;
				// Walking moves 7 px per update in the held direction.
				dx = -7;
				setFacingAndState((byte) 2, (byte) 1);
			}
			else if (KeyInput.isRightDown())
			{
				tapRight = 0;
				dx = 7;
				setFacingAndState((byte) 3, (byte) 1);
			}
			else if (!KeyInput.isLeftDown() && !KeyInput.isRightDown())
			{
				dx = 0;
				setState((byte) 0);
			}
			if (KeyInput.isUpPressed())
			{
				dy = jumpSpeeds[0];
				canDoubleJump = true;
				setState((byte) 5);
			}
			break;

		case 2: // being hit
			// Damage is applied once per hit, within the first 8 stun frames. Health is clamped at
			// 0, and the health check above switches to dying on the next update.
			if (stunTimer++ < 8)
			{
				// take damage only once per hit
				if (hurt)
				{
					hurt = false;

					// hitMonsterHp is the damage of the pending hit. A value of 0 applies none.
					if (hitMonsterHp != 0)
					{
						health -= hitMonsterHp;
						if (health < 0)
							health = 0;
					}
				}
			}
			else if (knockDir == 2)
			{
				dx = 0;
				setFacingAndState((byte) 3, (byte) 0);
			}
			else
			{
				dx = 0;
				setFacingAndState((byte) 2, (byte) 0);
			}

			// knockback
			if (!gliding)
			{
				if (knockDir == 2)
				{
					if (x >= 50 && (slideSpeed -= 20) >= -40)
					{
						setPosition(x += slideSpeed, y);
					}
				}
				else if (knockDir == 3 && x + slideSpeed <= level.getWidth() - 60 && x < limitX
						&& (slideSpeed += 20) <= 40)
				{
					setPosition(x += slideSpeed, y);
				}
			}

			dx = 0;
			tapRight = 5;
			tapLeft = 5;

			// Input is dropped on every hit update so the player can't act until the stun ends.
			KeyInput.clear();
			break;

		case 3: // dying
			// The game-over screen waits for more than 15 updates and a finished dying animation.
			// Before it starts, time is written back at full value and the start position is
			// restored.
			if (exitTimer++ > 15 && anim.isFinished())
			{
				stats[4] = maxTime / 20;
				stats[6] = startX;
				stats[7] = startY;
				exitTimer = 0;

				canvas.setScreen(new GameOverScreen(canvas, LevelScreen.hud.levelNumber,
						level, gold, LevelScreen.hud.getScore(), stats,
						LevelScreen.hud.getSpellList(), LevelScreen.hud
								.getSkillFlags(), spellFlags));
			}
			break;

		case 4: // attacking
		{
			Vector monsterVector = level.getObjects();
			for (int objectIndex = 0; objectIndex < monsterVector.size(); objectIndex++)
			{
				Object object = monsterVector.elementAt(objectIndex);
				if (object instanceof Monster)
				{
					Monster monster = (Monster) object;
					int monsterX = monster.getX();
					int monsterY = monster.getY();
					// Monster types 4 to 9 map to spellFlags[0] to [5], the same indices bonus
					// types 4 to 9 set below. While the flag is set, the monster is reset on
					// every attack frame.
					if (monster.getType() < 10 && monster.getType() > 3
							&& spellFlags[monster.getType() - 4] > 0)
					{
						monster.setSize(16);
						monster.setSpeedX(1);
						monster.setSpeedY(1);
						monster.setHp(100);
						monster.setSpeedX(1);
						monster.setSpeedY(1);
					}
					// Monsters in mode 1 are hit through a 40x20 box 10 px above their y. Facing
					// left shifts the box 30 px.
					if (monster.getMode() == 1 && anim.overlaps(facing == 2 ? monsterX - (x + 30) : monsterX - x,
							monsterY - 10 - y, 40, 20))
					{
						monster.setHit(true);
					}
					// Monsters in state 4 are hit through a 40x40 box and forced into state 2.
					if (anim.overlaps(monsterX - 20 - x, monsterY - y - 20, 40, 40))
					{
						if (monster.state == 4)
						{
							monster.setHit(true);
							monster.setState(2);
						}
					}
				}
			}

			// A second pass over the same objects handles pickups, which take damage and count
			// combos.
			Vector enemyVector = level.getObjects();
			for (int objectIndex = 0; objectIndex < enemyVector.size(); objectIndex++)
			{
				Object object = enemyVector.elementAt(objectIndex);

				if (object instanceof Pickup)
				{
					Pickup enemy = (Pickup) object;
					int px = enemy.getX();
					int py = enemy.getY();

					int kind = enemy.getKind();

					// hit box size per kind
					switch (kind)
					{
					case 1:
						hitW = 50;
						hitH = 40;
						break;
					case 2:
						hitW = 40;
						hitH = 70;
						break;
					case 3:
						hitW = 90;
						hitH = 45;
						break;
					case 4:
						hitW = 36;
						hitH = 42;
						break;
					case 5:
						hitW = 40;
						hitH = 60;
						break;
					case 6:
						hitW = 80;
						hitH = 60;
						break;
					case 7:
						hitW = 40;
						hitH = 40;
						break;
					case 8:
						hitW = 60;
						hitH = 40;
						break;
					case 9:
						hitW = 50;
						hitH = 40;
						break;
					case 10:
						hitW = 50;
						hitH = 40;
						break;
					case 20:
						hitW = 80;
						hitH = 50;
						break;
					case 21:
						hitW = 80;
						hitH = 70;
						break;
					case 22:
						hitW = 80;
						hitH = 70;
						break;
					case 23:
						hitW = 80;
						hitH = 70;
						break;
					// Unlisted kinds keep the size set for the previous object, or from an earlier
					// update.
					default:
						break;
					}

					// Pickups in states 3, 4 or 10 can't be hit, nor kind 23 while it is in state
					// 7.
					if (enemy.isActive() && enemy.state != 10
							&& enemy.state != 3
							&& enemy.state != 4
							&& (enemy.getKind() != 23 || enemy.getState() != 7))
					{
						// The box is centred on px and rises hitH above py. For example, with px
						// 300, py 200 and kind 1, it spans x 275 to 325 and y 160 to 200, offset
						// by the player's position.
						collided = anim.overlaps(px - (hitW >> 1) - x, py
								- hitH - y, hitW, hitH);
					}
					else
						collided = false;

					// comboTimer was incremented earlier in this update, so a hit within 20
					// updates of the last one adds to the combo. Otherwise the combo resets and
					// the banner hides.
					if (collided && strike)
					{
						strike = false;
						if (comboTimer < 20)
						{
							LevelScreen.hud.setComboCount(++comboCount);
							LevelScreen.hud.setComboVisible(true);
						}
						else
						{
							comboCount = 0;
							LevelScreen.hud.setBannerX(canvas.getWidth());
							LevelScreen.hud.setComboVisible(false);
						}
						comboTimer = 0;

						int currentAttack;

						if (powered)
						{
							currentAttack = powerAttack;
						}
						else
						{
							// increase rage for normal attack.
							if (rage + rageGain <= 100)
								rage += rageGain;
							else
								rage = 100;

							if (doubleDamage)
								currentAttack = (int) (attack + (attack * 0.1));
							else
								currentAttack = attack;
						}
						// Every hit does at least 1 damage.
						if (currentAttack <= 0)
							currentAttack = 1;

						if (enemy.getKind() == 21 || enemy.getKind() == 22)
							enemy.setCount(enemy.getCount() + 1);
						else if (enemy.getKind() == 23)
						{
							if (enemy.state != 8)
								enemy.setCount(enemy.getCount() + 1);
						}

						// A pickup in state 8 keeps its state but still receives the damage.
						if (enemy.state != 8)
							enemy.setState((byte) 3);

						enemy.setCollected(true);
						enemy.setAmount(currentAttack);
						collided = false;
					}
				}
			}
			dx = 0;
			break;
		}

		case 5: // jumping:
			// Horizontal steering in the air uses the walking speed of 7 px.
			gliding = true;
			//移动
			if (KeyInput.isLeftDown())
			{
				dx = -7;
				setFacingAndState((byte) 2, (byte) 5);
			}
			else if (KeyInput.isRightDown())
			{
				dx = 7;
				setFacingAndState((byte) 3, (byte) 5);
			}
			// double - jump.
			if (KeyInput.isUpPressed() && canDoubleJump)
			{
				tapLeft = 5;
				tapRight = 5;
				dy = jumpSpeeds[0];
				canDoubleJump = false;
			}

			// Each jump frame moves dy to the next larger table entry: -16, -15, ... -9, -5, 0,
			// then 1, 5, 10, 20, 30. The test is strict, so the second 0 is never chosen. Once dy
			// is 30, no entry is larger, so dy stays at 30. Gravity below is skipped in state 5,
			// so this table alone drives the jump.
			for (int i = 0; i < jumpSpeeds.length; i++)
			{ // pick a speed:
				if (dy < jumpSpeeds[i])
				{
					dy = jumpSpeeds[i];
					break;
				}
			}
			break;

		case 6: // running after a double-tap
			// The run lasts until runTimer has passed 15, moving 16 px per update. It then eases
			// to 5 px and stands.
			if (runTimer++ > 15)
			{
				runTimer = 0;
				if (facing == 2)
					dx = -5;
				else if (facing == 3)
					dx = 5;
				setState((byte) 0);
			}
			else
			{
				// In the run state the exit check runs again before and after the movement choice,
				// besides the one at the top of update.
				if (level.isCleared())
				{
					if (autoFire)
					{
						LevelScreen.hud.isLevelComplete = true;
						enterNextLevel();
					}
				}
				else if (kills >= LevelScreen.hud.getMonsterCount())
				{
					LevelScreen.hud.isLevelComplete = true;
					enterNextLevel();
				}

				if (facing == 2)
					dx = -16;
				else if (facing == 3)
					dx = 16;

				if (KeyInput.isUpPressed())
				{
					dy = jumpSpeeds[0];
					canDoubleJump = true;
					setState((byte) 5);
				}
				else if (!KeyInput.isLeftDown() && !KeyInput.isRightDown())
				{
					dx = 0;
					setState((byte) 0);
				}
			}

			if (level.isCleared())
			{
				if (autoFire)
				{
					LevelScreen.hud.isLevelComplete = true;
					enterNextLevel();
				}
			}
			else if (kills >= LevelScreen.hud.getMonsterCount())
			{
				LevelScreen.hud.isLevelComplete = true;
				enterNextLevel();
			}
			break;

		case 7: // power up
			// attack is raised only on the first power-up update, since powered becomes true right
			// after. The state ends on the last animation frame, with rage spent.
			if (!powered)
				attack += 10;
			powered = true;
			if (anim.getFrameIndex() == (anim.getFrameCount() - 1))
			{
				rage = 0;
				dx = 0;
				setState((byte) 0);
			}
			break;

		case 8: // dash attack
		{
			// Powered players skip the dash and go straight into a normal attack via state 4.
			if (!powered)
			{
				if (anim.getFrameIndex() == (anim.getFrameCount() - 1))
				{
					dx = 0;
					setState((byte) 0);
					break;
				}

				// The dash moves 8 px per update in the facing direction.
				if (facing == 2)
					dx = -8;
				else if (facing == 3)
					dx = 8;

				Vector ov = level.getObjects();

				for (int i = 0; i < ov.size(); i++)
				{
					Object o = ov.elementAt(i);

					if (o instanceof Pickup)
					{
						Pickup p = (Pickup) o;
						int px = p.getX();
						int py = p.getY();

						// Unlike the normal attack, the dash has no strike check, so every
						// overlapping pickup is hit on every dash update. Pickups in states 2 or 5
						// and those of subKind 3 are skipped.
						if (p.isActive() && p.state != 2
								&& p.state != 5
								&& p.getSubKind() != 3)
							collided = anim.overlaps(px
									- (hitW >> 1) - x, p.getKind() == 101 ? py
									- y
									: py - hitH - y, hitW, hitH);
						else
							collided = false;

						if (collided)
						{
							if (comboTimer < 20)
							{
								LevelScreen.hud.setComboCount(++comboCount);
								LevelScreen.hud.setComboVisible(true);
							}
							else
							{
								comboCount = 0;
								LevelScreen.hud.setBannerX(canvas.getWidth());
								LevelScreen.hud.setComboVisible(false);
							}
							comboTimer = 0;

							int currentAttack;

							if (powered)
							{
								currentAttack = powerAttack;
							}
							else
							{
								if (rage + rageGain <= 100)
									rage += rageGain;
								else
									rage = 100;

								if (doubleDamage)
									currentAttack = (int) (attack + (attack * 0.1));
								else
									currentAttack = attack;
							}
							if (currentAttack <= 0)
								currentAttack = 1;

							// subKind 2 pickups still count toward the combo and rage but take no
							// damage.
							if (p.getSubKind() != 2)
							{
								if (p.getKind() == 21 || p.getKind() == 22
										|| (p.getKind() == 23 && p
												.getSubKind() != 8))
									p.setCount(p.getCount() + 1);

								if (p.getSubKind() != 8)
									p.setState((byte) 3);

								p.setCollected(true);
								p.setAmount(currentAttack);
							}

							collided = false;
						}
					}
				}
				break;
			}
			setState((byte) 4);
			break;
		}

		case 9: // power mode ends
			// On the last frame, power mode is undone: the timer is refilled, rage is zeroed and
			// the +10 attack is removed.
			if (anim.getFrameIndex() == (anim.getFrameCount() - 1))
			{
				timeLeft = stats[4] * 20;
				rage = 0;
				attack -= 10;
				powered = false;
				setState((byte) 0);
			}
			break;

		case 10: // casting
			// While a cast sequence runs, the animation is rewound every update. A single bolt
			// cast ends when its animation finishes.
			if (spellCastA)
			{
				dx = 0;
				anim.rewind();
			}
			else if (spellCastB)
			{
				dx = 0;
				anim.rewind();
			}
			else
			{
				if (anim.isFinished())
					setState((byte) 0);
			}
			break;

		default:
			break;
		}

		// bars slide towards their values
		if (powered)
		{
			rageBar = 0;
		}
		else if (rageBar > displayRage)
		{
			if (rageBar > 50)
				displayRage += 10;
			else
				displayRage += 2;
		}
		else
			displayRage = rageBar;

		if (healthBarWidth < displayHealth)
			displayHealth -= 2;
		else
			displayHealth = healthBarWidth;

		if (manaBar < displayMana)
			displayMana -= 2;
		else
			displayMana = manaBar;

		// canMove takes a distance and a direction code: 0 up, 1 down, 2 left, 3 right. The last
		// two arguments are the same fixed 10 and 12 in every call.
		boolean canMove = true;
		if (dx != 0)
		{
			if (dx < 0)
			{
				canMove = level.canMove(x, y, -dx, 2, 10, 12);
				if (!canMove)
				{
					// When blocked on the left, the player is pushed 3 px right.
					x += 3;
					dx = 0;
				}
			}
			else
			{
				canMove = level.canMove(x, y, dx, 3, 10, 12);

				// Once the level is cleared, moving right stops within 50 px of the kind-101
				// pickup.
				if (LevelScreen.hud.level.isCleared())
				{
					Vector ov = level.getObjects();
					for (int i = 0; i < ov.size(); i++)
					{
						Object o = ov.elementAt(i);
						if (o instanceof Pickup)
						{
							Pickup p = (Pickup) o;
							if (p.getKind() == 101)
							{
								limitX = p.getX() - 50;
								if (x >= limitX)
								{
									canMove = false;
								}
							}
						}
					}
				}
			}

			// When blocked sideways and free below, the player drops dy + 4 at once, and dy is
			// then capped at 16.
			if (!canMove)
			{
				dx = 0;
				if (level.canMove(x, y, dy + 4, 1, 10, 12))
				{
					dy += 4;
					setPosition(x, y += dy);

					if (dy > 16)
						dy = 16;
				}
			}
		}

		// gravity:
		if (dy != 0)
		{
			if (dy < 0)
			{
				// canMove also covers vertical blocking, so a blocked jump or fall skips the
				// position update below.
				canMove &= level.canMove(x, y, -dy, 0, 10, 12);
			}
			else
			{
				boolean canFall = level.canMove(x, y, dy, 1, 10, 12);
				canMove &= canFall;

				if (!canFall)
				{
					LevelScreen.hud.setLanded(true);

					// The landing tile is the row at y + dy + 6 across the columns 5 px either
					// side. For example, x = 100 and y + dy = 154 give row 160 / 16 = 10 and
					// columns 5 to 6.
					int xCM = x + dx;
					int yCM = y + dy;
					int yfrom = (yCM + 6) / 16;
					int xfrom = (xCM - 5) / 16;
					int xto = (xCM + 5) / 16;

					if (xfrom < 0)
						xfrom = 0;
					else if (xfrom >= level.getCols())
						xfrom = level.getCols() - 1;

					if (xto < 0)
						xto = 0;
					else if (xto >= level.getCols())
						xto = level.getCols() - 1;

					if (yfrom >= level.getRows())
						yfrom = level.getRows() - 1;

					for (int ix = xfrom; ix <= xto; ix++)
					{
						if (!level.isFree(yfrom, ix))
						{
							// landing: snap onto the solid tile
							dy = (yfrom << 4) - 6 - 1 - y;

							setPosition(x, y += dy);
							LevelScreen.hud.setLanded(true);

							jumpReady = true;
							tapLeft = 5;
							tapRight = 5;
							dx = 0;
							gliding = false;

							// A landing during cast sequence A leaves the casting state in place.
							if (!spellCastA)
								setState((byte) 0);

							break;
						}
					}
				}
			}
		}

		// keep player on the map:
		if (x <= 25)
			x = 30;
		else if (x >= level.getWidth() - 5)
			x = level.getWidth() - 20;

		// Outside the jump state, gravity adds 4 per update up to 16 while there is room below.
		// The jump state uses the jumpSpeeds table instead.
		if (state != 5 && level.canMove(x, y, dy + 4, 1, 10, 12))
		{
			dy += 4;
			if (dy > 16)
				dy = 16;
		}

		if (canMove)
		{
			if (dy != 0)
			{
				// For downward moves, every row strictly below the current one up to the target
				// row is checked across the ±5 px columns. Any solid tile stops the fall and
				// stands the player.
				int yFrom = (y + 6) / 16;
				int yTo = (y + 6 + dy) / 16;
				int xFrom = (x - 5) / 16;
				int xTo = (x + 5) / 16;
				boolean canMoveY = true;

				if (dy >= 0)
				{
					search:
					for (int ix = xFrom; ix <= xTo; ix++)
						for (int iy = yFrom + 1; iy <= yTo; iy++)
							if (!level.isFree(iy, ix))
							{
								canMoveY = false;
								break search;
							}
				}

				if (!canMoveY)
				{
					dy = 0;
					jumpReady = true;
					setState((byte) 0);
				}
			}

			// restrict roaming to the bounds of the level:
			if (x + dx > LevelScreen.hud.level.getWidth() - 30)
				dx = 0;

			setPosition(x += dx, y += dy);

			// check for cash intake:
			if (LevelScreen.hud.getGolds() != null)
			{
				Vector gvector = LevelScreen.hud.getGolds();

				for (int i = 0; i < gvector.size(); i++)
				{
					GoldSprite g = (GoldSprite) gvector.elementAt(i);

					int gX = g.getX();
					int gY = g.getY();

					// Gold amounts 1, 2 and 3 add 10, 50 and 100 to the score, and the sprite is
					// removed either way.
					boolean isPickedUp = anim.overlaps(x - gX, y - gY, 30, 30);

					if (isPickedUp)
					{
						switch (g.getAmount())
						{
						case 1:
							LevelScreen.hud.setScore(LevelScreen.hud.getScore() + 10);
							break;
						case 2:
							LevelScreen.hud.setScore(LevelScreen.hud.getScore() + 50);
							break;
						case 3:
							LevelScreen.hud.setScore(LevelScreen.hud.getScore() + 100);
							break;
						default:
							break;
						}

						LevelScreen.hud.removeGold(g);
					}
					else if (pickupTimer++ > 150)
					{
						pickupTimer = 0;
						LevelScreen.hud.removeGold(g);
					}
				}
			}

			// check if we should pick up a bonus:
			Vector ov = level.getObjects();

			for (int i = 0; i < ov.size(); i++)
			{
				Object o = ov.elementAt(i);

				if (o instanceof Bonus)
				{
					Bonus b = (Bonus) o;

					// Bonuses are picked up through a 20x20 box, shifted 50 px left when facing
					// left.
					if (anim.overlaps((facing == 2 ? x - 50 : x) - b.getX(), y - b.getY(), 20, 20))
					{
						switch (b.getType())
						{
						// Restores are capped at their maximum. For example, with maxHealth 1000
						// and health 300, 300 <= 200 fails and health becomes 1000; with health
						// 150 it becomes 950.
						case 0:
							if (health <= maxHealth - 800)
								health += 800;
							else
								health = maxHealth;
							break;
						case 1:
							if (mana <= maxMana - 350)
								mana += 350;
							else
								mana = maxMana;
							break;
						case 2:
							if (rage <= maxRage - 100)
								rage += 100;
							else
								rage = maxRage;
							break;
						case 3: // extra points
							LevelScreen.hud.setScore(LevelScreen.hud.getScore() + 100);
							break;
						// Types 4 to 9 set spellFlags[type - 4], which the attack state reads by
						// monster type.
						case 4:
							spellFlags[0] = 1;
							System.out.println("\u707c\u70ed");
							break;
						case 5:
							spellFlags[1] = 1;
							LevelScreen.hud.setFrostActive(true);
							System.out.println("\u51b0\u9525\u672f");
							break;
						case 6:
							spellFlags[2] = 1;
							System.out.println("\u5723\u6c90\u672f");
							break;
						case 7:
							spellFlags[3] = 1;
							System.out.println("\u66b4\u98ce\u96ea");
							break;
						case 8:
							spellFlags[4] = 1;
							System.out.println("\u5730\u72f1\u52ab\u706b");
							break;
						case 9:
							spellFlags[5] = 1;
							System.out.println("\u6c38\u52ab\u51b0\u5c01");
							break;
						case 10:
							if (health <= maxHealth - 150)
								health += 150;
							else
								health = maxHealth;
							break;
						case 11:
							if (health <= maxHealth - 400)
								health += 400;
							else
								health = maxHealth;
							break;
						case 12:
							if (mana <= maxMana - 100)
								mana += 100;
							else
								mana = maxMana;
							break;
						case 13:
							if (mana <= maxMana - 200)
								mana += 200;
							else
								mana = maxMana;
							break;
						case 14:
							if (rage <= maxRage - 30)
								rage += 30;
							else
								rage = maxRage;
							break;
						case 15:
							if (rage <= maxRage - 60)
								rage += 60;
							else
								rage = maxRage;
							break;
						default:
							break;
						}

						// Each collected bonus is removed from the level objects.
						level.removeObject(b); // remove bonus from map.
					}
				}
			}
		}
		else if (state == 5)
		{
			dy = 0;
			dx = 0;
			setFacingAndState(facing, (byte) 0);
		}

		// While a cast sequence runs, the animation is not advanced; state 10 keeps it at its first
		// frame.
		if (!spellCastA && !spellCastB)
		{
			if (anim != null)
			{
				// the last attack frame ends the attack
				if (state == 4 && anim.getFrameIndex() == (anim.getFrameCount() - 1))
				{
					// After the last attack frame the player stands. setFacingAndState then
					// rewinds the standing animation.
					anim.advance();
					setState((byte) 0);
				}
				else
					anim.advance();
			}
		}

		// The superclass update runs last, after the position and state are final.
		super.update(keyStates, pointerDownX, pointerDownY);
	}

	/**
	 * Costs rise by skill index: 5, 10, 15, 20, 35 and 40. Skill 5 costs 10000 in the air so mana
	 * can never cover it, and unknown indices cost 0.
	 */
	private int spellCost(int skillIndex)
	{
		int cost = 0;
		switch (skillIndex)
		{
		case 0:
			cost = 5;
			break;
		case 1:
			cost = 10;
			break;
		case 2:
			cost = 15;
			break;
		case 3:
			cost = 20;
			break;
		case 4:
			cost = 35;
			break;
		case 5:
			if (state != 5)
			{
				cost = 40;
			}
			else
			{
				cost = 10000;
			}
			break;
		default:
			break;
		}
		return cost;
	}

	/**
	 * Returns false only for skill 5 in the air. Index 0 starts timed bonus damage, 4 and 5 start
	 * the stepped sequences in update, and any other index fires one bolt whose Projectile type is
	 * the index.
	 */
	private boolean castSpell(int spellIndex)
	{
		if (spellIndex == 0)
		{
			// The timer is reduced by canvas.frameDelay every update. doubleDamage is cleared on
			// the first update after the timer reaches 0.
			doubleDamageTimer = 10000;
			doubleDamage = true;   //设置2倍伤害
		}
		else if (spellIndex == 5)
		{
			// 在空中不能使用技能
			if (state == 5)
			{
				return false;
			}
			spellCastB = true;
			LevelScreen.hud.setControlsEnabled(false);
		}
		else if (spellIndex == 4)
		{
			spellCastA = true;
			LevelScreen.hud.setControlsEnabled(false);
		}
		else
		{
			projectile = new Projectile(canvas, this, y, facing, spellIndex);

			// The bolt starts 20 px ahead of lastX, in the facing direction.
			projectile.setX(facing == 2 ? lastX - 20 : lastX + 20);

			controllable = false;
			projectiles.addElement(projectile);
		}

		return true;
	}

	/**
	 * Remove all projectiles from the player.
	 */
	public final void clearProjectiles()
	{
		projectiles.removeAllElements();
	}

	/**
	 * Remove a single projectile.
	 * 
	 * @param spell
	 */
	public final void removeProjectile(Projectile spell)
	{
		projectiles.removeElement(spell);
	}

	/**
	 * Paint.
	 */
	public final void render(Graphics g, int cameraX, int cameraY)
	{
		// The player is drawn 8 px below y, relative to the camera. Projectiles are drawn
		// afterwards, over the player.
		if (anim != null)
			anim.draw(x - cameraX, y - cameraY + 8, g);

		if (projectile != null)
			for (int projectileIndex = 0; projectileIndex < projectiles
					.size(); projectileIndex++)
			{
				Projectile projectile;
				projectile = (Projectile) projectiles
						.elementAt(projectileIndex);

				projectile.render(g, cameraX, cameraY);
			}

		super.render(g, cameraX, cameraY);
	}

	/**
	 * Keeps the current facing. setFacingAndState does nothing if neither value changes.
	 */
	public final void setState(byte state)
	{
		setFacingAndState(facing, state);
	}

	/**
	 * The animation is chosen and rewound only when facing or state changes, so repeating the same
	 * state keeps the current animation running.
	 */
	private void setFacingAndState(byte facing, byte state)
	{
		if (facing != this.facing || state != this.state)
		{
			this.facing = facing;
			this.state = state;

			int seq = 0;
			switch (state)
			{
			case 0: // standing
				// Each case picks an even left-facing index; the unpowered and powered sets
				// differ.
				seq = !powered ? 0 : 24;
				break;

			case 1: // walking
				seq = !powered ? 2 : 26;
				break;

			case 2: // being hit
				seq = powered ? 42 : 20;
				break;

			case 3: // dying
				seq = 22;
				break;

			case 4: // attacking
				if (!powered)
				{
					// pose 3, from firing in the air, picks the airborne attack sequence.
					if (pose == 3)
						seq = doubleDamage ? 48 : 10;
					else
					{
						// cycle through the combo frames
						frameTimer = 0;

						// From frameOffset 0, unpowered attacks cycle 6, 8, 10, 6. With
						// doubleDamage they cycle 44, 46, 48, 44, and powered attacks cycle 30,
						// 32, 34, 30.
						if (doubleDamage)
						{
							if (frameOffset == 0)
								frameOffset = 44;
							else if (frameOffset < 48)
								frameOffset += 2;
							else
								frameOffset = 44;
						}
						else if (frameOffset != 0 && frameOffset < 10)
							frameOffset += 2;
						else
							frameOffset = 6;

						seq = frameOffset;
					}
				}
				else
				{
					if (pose == 3)
						seq = 32;
					else
					{
						frameTimer = 0;

						if (frameOffset != 0 && frameOffset < 34)
							frameOffset += 2;
						else
							frameOffset = 30;

						seq = frameOffset;
					}
				}
				break;

			case 5: // jumping
				seq = !powered ? 16 : 38;
				break;

			case 6: // running
				seq = powered ? 28 : 4;
				break;

			case 7:
				seq = 18;
				break;

			case 8:
				seq = 12;
				break;

			case 9:
				seq = 40;
				break;

			case 10: // casting
				if (spellCastB)
					seq = 10;
				else if (spellCastA)
					seq = powered ? 36 : 50;
				else
					seq = powered ? 36 : 14;
				break;

			default:
				break;
			}

			// right-facing frames follow the left-facing ones
			if (facing == 3)
				seq++;

			// A missing sequence keeps the previous animation.
			if (frames[seq] != null)
				anim = frames[seq];

			// Rewinds by stepping forward until the frame index wraps back to 0.
			if (anim != null)
				while (anim.getFrameIndex() != 0)
					anim.advance();
		}
	}

	/**
	 * Enter the next level through a portal the player touches.
	 */
	private void enterNextLevel()
	{
		// Each level record is a string array: portal x, portal y, next level, spawn x, spawn y.
		// The HUD portal position is set from each record in turn, and the overlap check uses the
		// current one.
		Vector o = level.getLevelObjects();
		for (int i = 0; i < o.size(); i++)
		{
			String[] r = (String[]) o.elementAt(i);

			portalX = Integer.parseInt(r[0]);
			int portalY = Integer.parseInt(r[1]);

			LevelScreen.hud.setPortalX(portalX);
			LevelScreen.hud.setPortalY(portalY);

			int nextLevel = Integer.parseInt(r[2]);

			spawnX = Integer.parseInt(r[3]);
			spawnY = Integer.parseInt(r[4]);

			// Powered players get a larger portal box, 50x80 instead of 30x50.
			if (powered)
			{
				portalHitW = 50;
				portalHitH = 80;
			}
			else
			{
				portalHitW = 30;
				portalHitH = 50;
			}

			if (exitReady && LevelScreen.hud.isLevelComplete
					&& anim.overlaps(x - LevelScreen.hud.getPortalX(), y
							- LevelScreen.hud.getPortalY()
							- (portalHitH >> 1), portalHitW, portalHitH))
			{
				// Time is written back at its full value, maxTime / 20, for the next level.
				stats[4] = maxTime / 20; // time left

				stats[6] = spawnX;
				stats[7] = spawnY;

				if (GameData.current != null)
					GameData.release();

				canvas.setScreen(new FadeTransition(canvas,
						level, (short) nextLevel, LevelScreen.hud.getScore(),
						stats, LevelScreen.hud.getSpellList(),
						LevelScreen.hud.getSkillFlags(), spellFlags));

				LevelScreen.nextX = spawnX;
				LevelScreen.nextY = spawnY;
			}
		}
	}

	/**
	 * Returns the same shared array each call, with only the first three entries updated.
	 */
	public final int[] getHudValues()
	{
		// share the same values for health,mana and rage with the hud object.
		hudValues[0] = health;
		hudValues[1] = mana;
		hudValues[2] = rage;

		return hudValues;
	}

	/**
	 * 
	 * @param xPos
	 * @param yPos
	 */
	public final void setPosition(int xPos, int yPos)
	{
		this.x = xPos;
		this.y = yPos;
	}

	public final int getX()
	{
		return x;
	}

	public final int getY()
	{
		return y;
	}

	public final int getDirection()
	{
		return facing;
	}

	public final void setAnimation(byte animIndex)
	{
		// The index is also stored as facing.
		facing = animIndex;
		anim = frames[animIndex];
	}

	public final void setKnockDir(byte knockDir)
	{
		this.knockDir = knockDir;
	}

	public final void setGold(int amount)
	{
		gold = amount;
	}

	public final int getGold()
	{
		return gold;
	}

	public final int getMaxHealth()
	{
		return maxHealth;
	}

	public final void setHurt(boolean hit)
	{
		// Marks a pending hit. State 2 applies hitMonsterHp once within its first 8 updates.
		hurt = true;
	}

	public final void resetStun(int hit)
	{
		// Restarts the 8-update damage window of state 2.
		stunTimer = 0;
	}

	public final int getSavedY()
	{
		return savedY;
	}

	/**
	 * Enable player control.
	 * 
	 * @param cont
	 */
	public final void setControllable(boolean cont)
	{
		controllable = true;
	}

	/**
	 * Retrieve player's skills.
	 * 
	 * @return The flags as integer array.
	 */
	public final int[] getSpellFlags()
	{
		// Returns the live array, so changes by the caller affect the checks in the attack state.
		return spellFlags;
	}

	/**
	 * Set player's spell flags.
	 * 
	 * @param sf
	 */
	public final void setSpellFlags(int[] sf)
	{
		spellFlags = sf;
	}

	public final int getHealth()
	{
		return health;
	}

	public final void setHealth(int health)
	{
		this.health = health;
	}

	public final void setAttack(int attack)
	{
		this.attack = attack;
	}

	public final int getScore()
	{
		return score;
	}

	public final void setScore(int score)
	{
		this.score = score;
	}

	/**
	 * Enable level exit.
	 * 
	 * @param ready
	 */
	public final void enableExit(boolean ready)
	{
		exitReady = true;
	}

	public final int getDisplayMana()
	{
		return displayMana;
	}

	public final int getDisplayRage()
	{
		return displayRage;
	}

	public final int getDisplayHealth()
	{
		return displayHealth;
	}

	public final int getKills()
	{
		return kills;
	}

	public final void setKills(int kills)
	{
		this.kills = kills;
	}

	/**
	 * Enable auto-fire mode.
	 * 
	 * @param enabled
	 */
	public final void enableAutoFire(boolean enabled)
	{
		autoFire = true;
	}

	public final int getEnergyBar()
	{
		// Power-time bar width, 0 to 96 while powered.
		return energyBar;
	}

	public final int getRage()
	{
		return rage;
	}

	public final void setRage(int rage)
	{
		this.rage = rage;
	}

	public final int getRageGain()
	{
		return rageGain;
	}

	public final boolean isDoubleDamage()
	{
		return doubleDamage;
	}

	public final boolean isSpellCastA()
	{
		return spellCastA;
	}

	public final boolean isSpellCastB()
	{
		return spellCastB;
	}
}
