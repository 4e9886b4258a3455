package com.game.screen;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import com.game.GoldSprite;
import com.game.Host;
import com.game.Player;

import org.junit.Test;

/** The stage screen, each job from the program's start. */
public class LevelScreenTest {

    /** The strips of jiemian.png the bars are cut from. */
    private static final int BAR = 0x40c040;

    private static LevelScreen firstStage() throws Exception {
        Host.toMenu();
        return Host.toFirstStage();
    }

    /** Whether the bar whose top is at y is drawn at least width px long, and no longer. */
    private static boolean bar(Image screen, int y, int width) {
        return Host.pixel(screen, 4 + width - 1, y + 3) == BAR && Host.pixel(screen, 4 + width + 1, y + 3) != BAR;
    }

    /** The int at this index of record "playerInformation" (SkillScreen's order). */
    private static int saved(int index) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GoldSprite.loadRecord("playerInformation")));
        in.skipBytes(index * 4);
        return in.readInt();
    }

    /** Job 1: a stage shows the player and the HUD; the bars follow health, mana and rage. */
    @Test
    public void showsThePlayerAndBarsThatFollowItsValues() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Host.clearEnemies();
        Host.frames(2);
        Image screen = Host.paint();
        assertEquals(0xd04020, Host.pixel(screen, p.x - stage.cameraX, p.y + 8 - 20));
        assertTrue(bar(screen, 4, 96));
        assertTrue(bar(screen, 13, 96));
        assertNotEquals(BAR, Host.pixel(screen, 4, 25));
        assertEquals(0xffffff, Host.pixel(screen, 8, 320 - 42));
        assertEquals(0x602020, Host.pixel(screen, 120, 320 - 30));

        // Half the health, half the rage, and the mana, still full, out of twice the maximum.
        int[] stats = (int[]) Host.get(stage, "stats");
        stats[2] *= 2;
        p.resetStats();
        p.setHealth(250);
        p.setRage(50);
        for (int i = 0; i < 60 && (p.getDisplayHealth() != 48 || p.getDisplayMana() != 48
                || p.getDisplayRage() != 48); i++) {
            Host.frames(1);
        }
        screen = Host.paint();
        assertTrue(bar(screen, 4, 48));
        assertTrue(bar(screen, 13, 48));
        assertTrue(bar(screen, 22, 48));
    }

    /**
     * Job 2: beating the stage's enemies completes it; its exit fades into SkillScreen mode 2, the
     * unlocked stage is saved, and right soft starts the next stage.
     */
    @Test
    public void beatenEnemiesOpenTheExitToTheNextStage() throws Exception {
        LevelScreen stage = firstStage();
        stage.player.attack = 1000;
        Host.playStage(1500);
        assertTrue(stage.isLevelComplete);
        assertEquals(3, stage.player.getKills());
        assertTrue(Host.top() instanceof FadeTransition);
        assertEquals(2, Host.getInt(Host.waitFor(SkillScreen.class), "mode"));
        assertEquals(0, saved(27));
        assertEquals(1, saved(28));
        Host.key(Host.RIGHT_SOFT, 3);
        LevelScreen next = (LevelScreen) Host.waitFor(LevelScreen.class);
        assertEquals(11, next.levelNumber);
    }

    /** Job 3: right soft opens the skill screen over the stage; its right soft returns upgraded. */
    @Test
    public void skillScreenOverTheStageReturnsWithUpgrades() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Host.clearEnemies();
        stage.setScore(100);
        Host.key(Host.RIGHT_SOFT, 3);
        SkillScreen skills = (SkillScreen) Host.waitFor(SkillScreen.class);
        assertEquals(1, Host.getInt(skills, "mode"));
        assertSame(skills, stage.getNext());
        // Third tab, third row: attack, 36 points for 10 more.
        Host.key(Host.RIGHT, 2);
        Host.key(Host.RIGHT, 2);
        Host.key(Host.DOWN, 2);
        Host.key(Host.DOWN, 2);
        Host.key(Host.FIRE, 2);
        Host.key(Host.RIGHT_SOFT, 3);
        assertSame(stage, Host.top());
        assertEquals(40, p.attack);
        assertEquals(100 - 36, stage.getScore());
        int x = p.x;
        Host.hold(Host.RIGHT);
        Host.frames(4);
        Host.release(Host.RIGHT);
        assertTrue(p.x > x);
    }

    /** Job 4: rage 100 and '#' turn on power mode, which ends when its time runs out, attack as before. */
    @Test
    public void fullRageAndHashPowerUpUntilTheTimeRunsOut() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Host.clearEnemies();
        // A power time of one unit (20 updates) instead of 15.
        ((int[]) Host.get(stage, "stats"))[4] = 1;
        p.resetStats();
        int attack = p.attack;
        p.setRage(100);
        Host.frames(2);
        assertEquals(0xff2020, Host.pixel(Host.paint(), 120, 320 - 30));
        Host.key('#', 2);
        assertTrue(p.powered);
        for (int i = 0; i < 100 && p.powered; i++) {
            Host.frames(1);
        }
        assertFalse(p.powered);
        assertEquals(0, p.getRage());
        assertEquals("attack is back at its base", attack, p.attack);
    }

    /** Health 0: the player dies and the game over screen takes keys once its title has settled. */
    private static void die(LevelScreen stage) throws Exception {
        stage.player.setHealth(0);
        GameOverScreen over = (GameOverScreen) Host.waitFor(GameOverScreen.class);
        for (int i = 0; i < 60 && Host.getInt(over, "offsetY") > 0; i++) {
            Host.frames(1);
        }
    }

    /** Job 5: death shows game over; continue replays the stage, main menu returns to the menu. */
    @Test
    public void deathOffersContinueOrTheMainMenu() throws Exception {
        LevelScreen stage = firstStage();
        die(stage);
        Host.key(Host.RIGHT_SOFT, 3);
        assertEquals(0, Host.getInt(Host.waitFor(SkillScreen.class), "mode"));
        Host.key(Host.RIGHT_SOFT, 3);
        LevelScreen again = (LevelScreen) Host.waitFor(LevelScreen.class);
        assertNotSame(stage, again);
        assertEquals(10, again.levelNumber);
        assertEquals(500, again.player.getHealth());
        die(again);
        Host.key(Host.LEFT_SOFT, 3);
        Host.waitFor(StartScreen.class);
    }

    /** Job 6: completing stage 44 opens SkillScreen mode 3, then the ending, then the main menu. */
    @Test
    public void theLastStageEndsTheGame() throws Exception {
        Host.toMenu();
        // A strong player, as StoryScreen would start it at the last stage.
        int[] stats = {5000, 5000, 80, 5, 15, 60, 80, 248, 3, 4, 0, 0};
        Host.canvas.setScreen(new LevelScreen(Host.canvas, 44, 0, stats, new int[6], new int[6], new int[6]));
        Host.playStage(3000);
        SkillScreen skills = (SkillScreen) Host.waitFor(SkillScreen.class);
        assertEquals(3, Host.getInt(skills, "mode"));
        Host.key(Host.RIGHT_SOFT, 3);
        Host.waitFor(EndingScreen.class);
        Host.key(Host.RIGHT_SOFT, 3);
        Host.waitFor(StartScreen.class);
    }

    /** The view follows the player and stays within the level. */
    @Test
    public void theViewFollowsThePlayerWithinTheLevel() throws Exception {
        LevelScreen stage = firstStage();
        Host.clearEnemies();
        int[] at = {80, 400, stage.level.getWidth() - 40};
        int[] view = {0, 400 - 120, stage.level.getWidth() - 240};
        for (int i = 0; i < at.length; i++) {
            Host.pause();
            stage.player.x = at[i];
            Host.resume();
            Host.frames(2);
            assertEquals(view[i], stage.cameraX);
        }
    }
}
