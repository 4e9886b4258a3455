/*
 * Drives the game from its start through the host's keys, taps and frames, and checks what follows
 * by reading screen fields by name and pixels of painted frames. Each step pairs a key with the
 * condition it should bring about on top(), the screen on top of the canvas. Every test runs
 * against one record store folder that home() sets once, so a record written by one test is still
 * there for the tests that run after it. skills() and ints() are helpers used by several tests.
 */
package com.game.screen;

import static com.game.Host.*;
import static com.game.screen.MenuTest.after;
import static com.game.screen.MenuTest.press;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;


import engine.SoundManager;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the program's start: chapter and stage choice, the saved record, and the
 * skill screen's skills, upgrades, music and return.
 */
public class ProgressTest {

    /** MicroEmulator keeps its file record store under user.home: a fresh folder per run. */
    @BeforeClass
    public static void home() throws Exception {
        // A new temporary folder each run means no record is left over from an earlier run.
        // Setting it in @BeforeClass puts it in place before any test starts the program.
        System.setProperty("user.home", Files.createTempDirectory("rms").toString());
    }

    /** A fresh start to stage 10, then its skill screen (right soft) with these points. */
    static SkillScreen skills(int points) throws Exception {
        MenuTest.menu();
        // The score set here becomes the skill screen's points. For example, skills(250) followed
        // by buying the first two skills leaves 50.
        toFirstStage().setScore(points);
        press(RIGHT_SOFT, () -> top() instanceof SkillScreen);
        return (SkillScreen) top();
    }

    static int[] ints(Object owner, String name) throws Exception {
        // Tests keep the returned array and read it again after later presses, and they expect it
        // to show the screen's updates.
        return (int[]) get(owner, name);
    }

    /** Job 1: chapters past the saved one shut; a chapter's story scrolls, five stages, a shut one stays. */
    @Test
    public void chapterAndStageChoice() throws Exception {
        MenuTest.menu();
        press(FIRE, () -> top() instanceof OptionScreen);
        OptionScreen chapters = (OptionScreen) top();
        // Two frames pass before the paint so that the list has been drawn.
        frames(2);
        Image shot = paint();
        assertEquals("chapter 1 open", 0xffffff, pixel(shot, 60, 105));
        for (int i = 1; i < 4; i++) {
            // Rows are 40 pixels apart, so chapter 4's row is tested at y = 105 + 40 * 3 = 225.
            assertEquals("chapter " + (i + 1) + " shut", 0x808080, pixel(shot, 60, 105 + 40 * i));
        }
        press(DOWN, () -> getInt(chapters, "selectedIndex") == 1);
        // FIRE on shut chapter 2 must leave the list as it is. The tap at y 185 then lands on row
        // 2 (105 + 40 * 2).
        key(FIRE, 2);
        tap(120, 185, 2);
        assertEquals(2, getInt(chapters, "selectedIndex"));
        assertSame(chapters, top());
        press(UP, () -> getInt(chapters, "selectedIndex") == 1);
        press(UP, () -> getInt(chapters, "selectedIndex") == 0);
        press(FIRE, () -> top() instanceof StoryScreen);
        StoryScreen story = (StoryScreen) top();
        int y = getInt(story, "textY");
        assertTrue("the story scrolls", after(40, () -> getInt(story, "textY") < y));
        // The array holds pairs of a key and the expected stage index. LEFT from 0 wraps to 4 and
        // RIGHT from 4 wraps to 0, across five stages.
        int[] moves = {RIGHT, 1, LEFT, 0, LEFT, 4, RIGHT, 0, RIGHT, 1};
        for (int i = 0; i < moves.length; i += 2) {
            int stage = moves[i + 1];
            press(moves[i], () -> getInt(story, "selectedIndex") == stage);
        }
        key(FIRE, 3);
        assertSame("stage 2 is shut", story, top());
        press(RIGHT_SOFT, () -> top() == chapters);
        press(FIRE, () -> top() instanceof StoryScreen);
        // The story was left and entered again, so the selection is back on stage index 0, which
        // is level 10.
        press(FIRE, () -> top() instanceof LevelScreen);
        assertEquals(10, LevelScreen.hud.levelNumber);
    }

    /** Job 2: the record written once stage 10 is won is read back after a restart. */
    @Test
    public void wonStageIsReadBackAfterARestart() throws Exception {
        start("file");
        MenuTest.fromPrompt(RIGHT_SOFT);
        toFirstStage().setScore(400);
        playStage(2000);
        assertTrue("stage 10 won", after(200, () -> top() instanceof SkillScreen));
        SkillScreen won = (SkillScreen) top();
        // The HP value is kept from before the upgrade so it can be compared after the restart.
        int hp = ints(won, "stats")[0];
        press(RIGHT, () -> getInt(won, "selectedIndex") == 1);
        press(FIRE, () -> top() instanceof PurchaseDialog);
        // The left soft moves the dialog to state 1; the next FIRE closes it as bought. A second
        // FIRE on the same skill moves it to state 2.
        press(LEFT_SOFT, () -> getInt(top(), "state") == 1);
        press(FIRE, () -> top() == won);
        press(FIRE, () -> ints(won, "skillStates")[0] == 2);
        press(RIGHT, () -> getInt(won, "selectedIndex") == 2);
        // Tab 2 holds the upgrades. One FIRE spends one HP use, so the count drops from 9 to 8.
        press(FIRE, () -> getInt(won, "hpUsesLeft") == 8);
        int points = getInt(won, "skillPoints");
        press(RIGHT_SOFT, () -> top() instanceof LevelScreen);

        start("file");
        MenuTest.fromPrompt(RIGHT_SOFT);
        press(FIRE, () -> top() instanceof OptionScreen);
        press(FIRE, () -> top() instanceof StoryScreen);
        // Index 1 only opens because stage 10 was won and saved, so this reaches level 11.
        press(RIGHT, () -> getInt(top(), "selectedIndex") == 1);
        press(FIRE, () -> top() instanceof LevelScreen);
        assertEquals(11, LevelScreen.hud.levelNumber);
        press(RIGHT_SOFT, () -> top() instanceof SkillScreen);
        SkillScreen kept = (SkillScreen) top();
        assertEquals(points, getInt(kept, "skillPoints"));
        assertEquals(8, getInt(kept, "hpUsesLeft"));
        // The restored HP must include the single upgrade bought before the restart.
        assertEquals(hp + 20, ints(kept, "stats")[0]);
        assertEquals(2, ints(kept, "skillStates")[0]);
        assertEquals(1, ints(kept, "skillOwned")[0]);
    }

    /** Job 3: tabs and skill list move; a skill is bought (or refused: too few points), equipped, unequipped. */
    @Test
    public void skillsAreBoughtEquippedAndUnequipped() throws Exception {
        SkillScreen s = skills(250);
        // Pairs of a key and the expected tab. Both ends wrap across tabs 0 to 4.
        int[] tabs = {RIGHT, 1, LEFT, 0, LEFT, 4, RIGHT, 0, RIGHT, 1};
        for (int i = 0; i < tabs.length; i += 2) {
            int tab = tabs[i + 1];
            press(tabs[i], () -> getInt(s, "selectedIndex") == tab);
        }
        // Six skill rows; UP from row 0 wraps to row 5.
        int[] rows = {DOWN, 1, UP, 0, UP, 5, DOWN, 0};
        for (int i = 0; i < rows.length; i += 2) {
            int row = rows[i + 1];
            press(rows[i], () -> getInt(s, "selectedSkill") == row);
        }
        int[] states = ints(s, "skillStates");
        for (int skill = 0; skill < 2; skill++) {
            if (skill > 0) {
                press(DOWN, () -> getInt(s, "selectedSkill") == 1);
            }
            press(FIRE, () -> top() instanceof PurchaseDialog);
            press(LEFT_SOFT, () -> getInt(top(), "state") == 1);
            press(FIRE, () -> top() == s);
            assertEquals(1, states[skill]);
        }
        // The two purchases together cost 200 of the 250 points.
        assertEquals(50, getInt(s, "skillPoints"));
        press(DOWN, () -> getInt(s, "selectedSkill") == 2);
        press(FIRE, () -> top() instanceof PurchaseDialog);
        // State 2 is the refusal: skill 2 stays unbought and the points are left unchanged.
        assertEquals("too few points", 2, getInt(top(), "state"));
        press(FIRE, () -> top() == s);
        assertEquals(0, states[2]);
        assertEquals(50, getInt(s, "skillPoints"));

        int[] used = ints(s, "skillOwned");
        int[] slots = ints(s, "skillSlots");
        press(UP, () -> getInt(s, "selectedSkill") == 1);
        press(FIRE, () -> states[1] == 2);
        press(UP, () -> getInt(s, "selectedSkill") == 0);
        press(FIRE, () -> states[0] == 2);
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0}, used);
        assertEquals(1, slots[0]);
        assertEquals(0, slots[1]);
        press(DOWN, () -> getInt(s, "selectedSkill") == 1);
        press(FIRE, () -> states[1] == 1);
        assertArrayEquals(new int[] {0, 1, 0, 0, 0, 0}, used);
    }

    /** Job 4: the six upgrades raise their stat for their cost, until nine uses or the points run out. */
    @Test
    public void upgradesRaiseStatsUntilUsesOrPointsRunOut() throws Exception {
        SkillScreen s = skills(814);
        int[] stats = ints(s, "stats");
        int[] before = stats.clone();
        press(RIGHT, () -> getInt(s, "selectedIndex") == 1);
        press(RIGHT, () -> getInt(s, "selectedIndex") == 2);
        // Nine presses count hpUsesLeft down from 8 to 0.
        for (int i = 8; i >= 0; i--) {
            int left = i;
            press(FIRE, () -> getInt(s, "hpUsesLeft") == left);
        }
        // Once no uses are left, further presses neither spend points nor change the count.
        key(FIRE, 2);
        // The costs rise by 6 per use: 36 + 42 + ... + 84 = 540, so 814 - 540 = 274 points remain.
        assertEquals("nine uses, 36 up to 84", 814 - 540, getInt(s, "skillPoints"));
        // The cursor walks down the third tab, then back up the fourth.
        String[] rows = {"manaUsesLeft", "attackUsesLeft", "transformAttackUsesLeft", "transformTimeUsesLeft",
            "summonUsesLeft"};
        int[] keys = {DOWN, DOWN, RIGHT, UP, UP};
        String[] moved = {"tabIndex", "tabIndex", "selectedIndex", "tabIndex", "tabIndex"};
        int[] to = {1, 2, 3, 1, 0};
        for (int i = 0; i < rows.length; i++) {
            String field = moved[i];
            String row = rows[i];
            int value = to[i];
            // Each step moves one cursor field and then spends one use of the row it lands on.
            // These five uses take the points from 274 to 10.
            press(keys[i], () -> getInt(s, field) == value);
            press(FIRE, () -> getInt(s, row) == 8);
        }
        assertArrayEquals(new int[] {before[0] + 900, before[1] + 10, before[2] + 10, before[3] + 1, before[4] + 1,
            before[5] + 15}, Arrays.copyOf(stats, 6));
        assertEquals(10, getInt(s, "skillPoints"));
        key(FIRE, 2);
        // The next summon costs more than the 10 points left, so the use count stays at 8.
        assertEquals("summon now costs 78", 8, getInt(s, "summonUsesLeft"));
        assertEquals(10, getInt(s, "skillPoints"));
    }

    /** Job 5: the music tab toggles music; the stats tab's left soft asks, then returns to the menu or stays; asked to quit, it ends the game. */
    @Test
    public void musicTabAndReturnToMenu() throws Exception {
        SkillScreen s = skills(0);
        SoundManager sound = SoundManager.getInstance();
        // LEFT from tab 0 wraps to tab 4, the music tab.
        press(LEFT, () -> getInt(s, "selectedIndex") == 4);
        // Two presses show that FIRE toggles sound on and then off.
        press(FIRE, () -> sound.isEnabled());
        press(FIRE, () -> !sound.isEnabled());
        press(RIGHT, () -> getInt(s, "selectedIndex") == 0);
        press(LEFT_SOFT, () -> top() instanceof ExitConfirmScreen);
        // The right soft declines the question and returns to the same skill screen.
        press(RIGHT_SOFT, () -> top() == s);
        press(LEFT_SOFT, () -> top() instanceof ExitConfirmScreen);
        press(LEFT_SOFT, () -> top() instanceof StartScreen);
        // State 2 of the start screen is the main menu.
        assertTrue("the main menu", after(20, () -> getInt(top(), "state") == 2));
        canvas.pushScreen(new ExitConfirmScreen(canvas, 0));
        // Confirming on this pushed screen stops the program.
        press(LEFT_SOFT, () -> !running());
    }

    /**
     * Rules: the 48-int record SkillScreen writes is what OptionScreen and StoryScreen read; a
     * chapter before the unlocked one has every stage open, the unlocked one its stages up to the
     * unlocked stage.
     */
    @Test
    public void recordLayoutAndUnlockRule() throws Exception {
        start();
        int[] stats = {600, 40, 90, 6, 16, 75, 80, 248, 1, 2, 7, 1};
        int[] slots = {3, 0, 0, 0, 0, 0};
        int[] used = {1, 0, 0, 0, 0, 0};
        int[] states = {0, 0, 0, 2, 0, 1};
        // Building the screen writes the record; 345 is read back as coins below. The two screens
        // name the same slots differently, so matching them by position is what this test checks.
        new SkillScreen(canvas, 21, null, 345, stats, slots, used, states, 0, null);
        OptionScreen chapters = new OptionScreen(canvas);
        assertEquals(1, getInt(chapters, "unlockedLevel"));
        assertEquals(2, getInt(chapters, "unlockedStage"));
        Image[] images = (Image[]) get(chapters, "images");
        StoryScreen past = new StoryScreen(canvas, 0, 0, 0, 0, images);
        String[] fields = {"coins", "health", "stamina", "mana", "attackPower", "defense", "dodge", "experience"};
        // Coins come from the constructor. Health through dodge are stats[0..6], and experience is
        // stats[10].
        int[] values = {345, 600, 40, 90, 6, 16, 75, 7};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], values[i], getInt(past, fields[i]));
        }
        assertArrayEquals(slots, ints(past, "levelStats"));
        assertArrayEquals(used, ints(past, "unlockCosts"));
        assertArrayEquals(states, ints(past, "upgradeLevels"));
        // settings[11] takes its value from stats[11].
        assertEquals(1, ints(past, "settings")[11]);
        Image[] open = (Image[]) get(past, "stageImages");
        Image[] current = (Image[]) get(new StoryScreen(canvas, 1, 17, 0, 0, images), "stageImages");
        for (int i = 0; i < 5; i++) {
            assertSame(images[0], open[i]);
            // A chapter before the unlocked one shows images[0] for all five stages. Chapter 1,
            // with unlocked stage 2, shows images[0] for stages 0 to 2 and images[1] for stages 3
            // and 4.
            assertSame(images[i <= 2 ? 0 : 1], current[i]);
        }
    }
}
