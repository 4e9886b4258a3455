package com.game;

import static org.junit.Assert.*;

import java.util.Vector;

import com.game.screen.GameOverScreen;
import com.game.screen.LevelScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Level data and what lives in a level, played in stage 10 (opened from the main menu)
 * as a player does.
 */
public class LevelTest {

    private static LevelScreen firstStage() throws Exception {
        Host.toMenu();
        return Host.toFirstStage();
    }

    /** The highest point (least y) the player reaches in about 1.5 s. */
    private static int peak(Player p) throws Exception {
        int top = p.y;
        for (int i = 0; i < 300; i++) {
            top = Math.min(top, p.y);
            Thread.sleep(5);
        }
        return top;
    }

    /** Job 1: the player walks, runs on a double tap, jumps and double-jumps, and a wall stops it. */
    @Test
    public void walksRunsJumpsAndStopsAtAWall() throws Exception {
        Player p = firstStage().player;
        Host.clearEnemies();
        int x = p.x;
        int ground = p.y;
        Host.hold(Host.RIGHT);
        Host.frames(5);
        assertEquals(1, p.state);
        assertEquals(3, p.facing);
        Host.release(Host.RIGHT);
        Host.frames(3);
        assertEquals(0, p.state);
        assertTrue(p.x > x + 20);

        Host.key(Host.UP, 0);
        int single = peak(p);
        assertEquals(0, p.state);
        assertEquals(ground, p.y, 1);
        Host.key(Host.UP, 0);
        Host.key(Host.UP, 0);
        int twice = peak(p);
        assertTrue(ground - single > 60);
        assertTrue("double jump " + twice + " single " + single, twice < single - 10);

        // Stage 10's wall stands on the ground at column 20 (x 320..335).
        Host.key(Host.RIGHT, 1);
        Host.hold(Host.RIGHT);
        for (int i = 0; i < 10 && p.state != 6; i++) {
            Host.frames(1);
        }
        assertEquals(6, p.state);
        Host.frames(40);
        x = p.x;
        Host.frames(5);
        Host.release(Host.RIGHT);
        assertEquals(x, p.x);
        assertTrue("stopped at " + x, x > 290 && x + 5 < 320);
    }

    /** Job 2: strikes hurt an enemy and beat it; its gold drops, lands, and walking over it scores. */
    @Test
    public void strikesBeatAnEnemyWhoseGoldScores() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Pickup enemy = (Pickup) stage.level.getObjects().elementAt(0);
        assertEquals(1, enemy.getKind());
        Host.pause();
        enemy.x = 200;
        p.x = 260;
        p.facing = 2;
        Host.resume();
        Host.key(Host.FIRE, 8);
        assertEquals(60 - 30, Host.getInt(enemy, "hp"));
        assertTrue(enemy.isActive());
        Host.key(Host.FIRE, 2);
        for (int i = 0; i < 10 && enemy.isActive(); i++) {
            Host.frames(1);
        }
        assertFalse(enemy.isActive());
        assertEquals(1, p.getKills());

        GoldSprite gold = (GoldSprite) stage.getGolds().elementAt(0);
        assertEquals(1, gold.getAmount());
        for (int i = 0; i < 40 && Host.getInt(gold, "animState") != 6; i++) {
            Host.frames(1);
        }
        assertEquals(enemy.y + 8, gold.getY());
        assertEquals(0, stage.getScore());
        Host.hold(Host.LEFT);
        for (int i = 0; i < 20 && stage.getGolds().size() > 0; i++) {
            Host.frames(1);
        }
        Host.release(Host.LEFT);
        assertEquals(10, stage.getScore());

        // A drop whose 10 px steps end exactly on its target lands and bounces all the same.
        GoldSprite exact = new GoldSprite(1, 0, 100);
        exact.setTargetY(105);
        Graphics g = Image.createImage(1, 1).getGraphics();
        for (int i = 0; i < 40 && Host.getInt(exact, "animState") != 6; i++) {
            exact.draw(g, 0, 0);
        }
        assertEquals(6, Host.getInt(exact, "animState"));
    }

    /** Job 3: an enemy's touch hurts the player and knocks it back; health 0 ends the game. */
    @Test
    public void anEnemysTouchHurtsKnocksBackAndKills() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        int x = p.x;
        for (int i = 0; i < 100 && p.getHealth() == 500; i++) {
            Host.frames(1);
        }
        Host.frames(3);
        assertEquals(500 - 20, p.getHealth());
        assertTrue("pushed to " + p.x, p.x < x - 30);

        p.setHealth(10);
        Host.waitFor(GameOverScreen.class);
        assertEquals(0, p.getHealth());
    }

    /** Job 4: a struck container drops its Bonus, and taking it applies its effect. */
    @Test
    public void aStruckContainerDropsItsBonus() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Host.clearEnemies();
        Monster box = (Monster) stage.level.getObjects().elementAt(0);
        assertEquals(0, box.getType());
        Host.pause();
        p.setHealth(100);
        p.x = box.x - 40;
        Host.resume();
        for (int i = 0; i < 3 && stage.level.getObjects().contains(box); i++) {
            Host.key(Host.FIRE, 4);
        }
        Bonus bonus = (Bonus) stage.level.getObjects().elementAt(0);
        assertEquals(0, bonus.getType());
        assertEquals(box.x, bonus.getX());
        assertEquals(100, p.getHealth());

        Host.hold(Host.RIGHT);
        Host.frames(4);
        Host.release(Host.RIGHT);
        assertEquals(0, stage.level.getObjects().size());
        assertEquals(500, p.getHealth());
    }

    /**
     * Job 5: the bolt in the first slot casts on key 1, flies, hurts and goes, and control comes
     * back; the area spells (skills 4 and 5, slots 2 and 3) drop theirs across the view. The stage
     * gets the arrays a bought and equipped skill gives StoryScreen, built here as it builds it.
     */
    @Test
    public void spellsCastFromTheirSlots() throws Exception {
        Host.toMenu();
        int[] stats = {500, 30, 200, 5, 15, 60, 80, 248, 0, 0, 0, 0};
        LevelScreen stage = new LevelScreen(Host.canvas, 10, 0, stats, new int[] {1, 4, 5, 0, 0, 0},
                new int[] {1, 1, 1, 0, 0, 0}, new int[] {0, 2, 0, 0, 2, 2});
        Host.canvas.setScreen(stage);
        Player p = stage.player;
        Vector bolts = (Vector) Host.get(p, "projectiles");
        Pickup enemy = (Pickup) stage.level.getObjects().elementAt(0);

        Host.hold('1');
        for (int i = 0; i < 100 && bolts.size() == 0; i++) {
            Thread.sleep(5);
        }
        Host.release('1');
        Object bolt = bolts.elementAt(0);
        int from = Host.getInt(bolt, "x");
        for (int i = 0; i < 20 && Host.getInt(enemy, "hp") == 60; i++) {
            Host.frames(1);
        }
        assertTrue(Host.getInt(bolt, "x") > from);
        assertEquals(60 - 30, Host.getInt(enemy, "hp"));
        Host.frames(2);
        assertEquals(0, bolts.size());
        assertEquals(Boolean.TRUE, Host.get(p, "controllable"));

        // Where the view has scrolled, so that its columns are not the level's.
        Host.clearEnemies();
        Host.pause();
        p.x = 400;
        Host.resume();
        Host.frames(2);
        int view = stage.cameraX;
        assertEquals(280, view);
        int[] keys = {'3', '7'};
        for (int k = 0; k < keys.length; k++) {
            Host.key(keys[k], 0);
            int left = 999, right = -999;
            for (int i = 0; i < 200 && (p.isSpellCastA() || p.isSpellCastB()); i++) {
                Object[] falling = bolts.toArray();
                for (int j = 0; j < falling.length; j++) {
                    left = Math.min(left, Host.getInt(falling[j], "x") - view);
                    right = Math.max(right, Host.getInt(falling[j], "x") - view);
                }
                Thread.sleep(10);
            }
            assertTrue("skill " + (k + 4) + ": " + left + " to " + right,
                    left >= 0 && left <= 20 && right >= 220 && right <= 250);
            Host.frames(10);
            assertEquals(0, bolts.size());
            assertEquals(Boolean.TRUE, Host.get(p, "controllable"));
        }
    }

    /** GameData: only the leading edge after a move is tested; beside and below the map is solid. */
    @Test
    public void movesAreTestedAtTheLeadingEdgeAndTheMapEdges() {
        GameData d = new GameData(10);
        assertEquals(20, d.getRows());
        assertEquals(44 * 16, d.getWidth());
        assertTrue(d.isFree(-1, 5));
        assertFalse(d.isFree(20, 5));
        assertFalse(d.isFree(5, -1));
        assertFalse(d.isFree(5, 44));
        assertFalse(d.isFree(15, 20));
        // The player's box (10 x 12) standing at y 248 before the wall at x 320..335.
        assertTrue(d.canMove(300, 248, 7, 3, 10, 12));
        assertFalse(d.canMove(301, 248, 14, 3, 10, 12));
        assertFalse(d.canMove(345, 248, 7, 2, 10, 12));
        assertTrue(d.canMove(350, 248, 7, 2, 10, 12));
        // Pushed into the wall, it can still step out of it.
        assertTrue(d.canMove(330, 248, 7, 3, 10, 12));
        assertFalse(d.canMove(80, 248, 4, 1, 10, 12));
        assertTrue(d.canMove(80, 248, 16, 0, 10, 12));
        assertTrue(d.canMove(80, 10, 30, 0, 10, 12));
        assertFalse(d.canMove(80, 310, 16, 1, 10, 12));
        assertFalse(d.canMove(10, 248, 7, 2, 10, 12));
        assertFalse(d.canMove(d.getWidth() - 8, 248, 7, 3, 10, 12));
    }

    /** The standing y StoryScreen starts a stage at: chapter 2 stands a row lower. */
    private static int standing(int stage) {
        return stage / 10 == 2 ? 265 : 248;
    }

    /**
     * Every level file loads with ground under the start, enemies enough for its kills, and an exit
     * to the next stage at its standing y; the last has none; every Bonus type is somewhere.
     */
    @Test
    public void everyStageLoadsAndLeadsToTheNext() {
        boolean[] types = new boolean[16];
        for (int stage = 10; stage <= 44; stage += stage % 10 == 4 ? 6 : 1) {
            GameData d = new GameData(stage);
            int y = standing(stage);
            assertTrue("" + stage, d.canMove(80, y, 0, 1, 10, 12));
            assertFalse("" + stage, d.canMove(80, y, 4, 1, 10, 12));
            int enemies = 0;
            boolean large = false;
            Vector objects = d.getObjects();
            for (int i = 0; i < objects.size(); i++) {
                MenuScreen o = (MenuScreen) objects.elementAt(i);
                assertEquals("" + stage, y, o.y);
                if (o instanceof Pickup) {
                    enemies++;
                    large |= ((Pickup) o).getKind() >= 20;
                } else {
                    types[((Monster) o).getType()] = true;
                }
            }
            assertTrue("" + stage, enemies >= d.getMonsterCount());
            assertEquals("" + stage, stage % 10 == 4, large);
            Vector exits = d.getLevelObjects();
            if (stage == 44) {
                assertEquals(0, exits.size());
                continue;
            }
            int next = stage % 10 == 4 ? stage + 6 : stage + 1;
            assertEquals("" + stage, 1, exits.size());
            String[] exit = (String[]) exits.elementAt(0);
            assertTrue("" + stage, Integer.parseInt(exit[0]) <= d.getWidth() - 30);
            assertEquals("" + stage, y, Integer.parseInt(exit[1]));
            assertEquals("" + stage, next, Integer.parseInt(exit[2]));
            assertEquals("" + stage, 80, Integer.parseInt(exit[3]));
            assertEquals("" + stage, standing(next), Integer.parseInt(exit[4]));
        }
        for (int t = 0; t < types.length; t++) {
            assertTrue("Bonus type " + t, types[t]);
        }
    }

    /** A beaten enemy's gold is worth 10 (kinds 1-3), 50 (4-10) or 100 (20-23) when taken. */
    @Test
    public void goldIsWorthWhatItsEnemyWas() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Host.pause();
        stage.level.clear();
        int[] kinds = {3, 4, 20};
        for (int i = 0; i < kinds.length; i++) {
            // Struck as Player strikes, hard enough to beat it at once.
            Pickup enemy = new Pickup(stage.level, kinds[i], p.x + 20, p.y, 0);
            enemy.setCollected(true);
            enemy.setAmount(10000);
            stage.level.getObjects().addElement(enemy);
        }
        Host.resume();
        Host.frames(2);
        assertEquals(3, p.getKills());
        for (int i = 0; i < 40 && stage.getGolds().size() > 0; i++) {
            Host.frames(1);
        }
        assertEquals(10 + 50 + 100, stage.getScore());
    }

    /** A container holding a spell opens and teaches it; one whose spell is known stays sealed. */
    @Test
    public void aKnownSpellsContainerStaysSealed() throws Exception {
        LevelScreen stage = firstStage();
        Player p = stage.player;
        Vector objects = stage.level.getObjects();
        for (int round = 0; round < 2; round++) {
            Host.pause();
            stage.level.clear();
            objects.addElement(new Monster(stage.level, 5, p.x + 30, p.y));
            Host.resume();
            for (int i = 0; i < 3 && !(objects.elementAt(0) instanceof Bonus); i++) {
                Host.key(Host.FIRE, 4);
            }
            if (round == 0) {
                assertEquals(5, ((Bonus) objects.elementAt(0)).getType());
                Host.key(Host.RIGHT, 2);
                assertEquals(0, objects.size());
                assertEquals(1, p.getSpellFlags()[1]);
                assertTrue(stage.isFrostActive());
            } else {
                assertEquals(0, ((Monster) objects.elementAt(0)).state);
            }
        }
    }
}
