package com.game.screen;

import static com.game.Host.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import com.GameMIDlet;
import com.game.GameCanvas;
import com.game.KeyInput;
import com.game.ui.SoundPromptScreen;

import engine.CanvasScreen;
import engine.GraphicsUtil;
import engine.SoundManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * From the program's start: the start, the main menu's music, help, about, more
 * games and quit entries, and the pause.
 */
public class MenuTest {

    /** Presses a key and waits until what it does is seen. */
    static void press(int key, Callable<Boolean> done) throws Exception {
        key(key, 0);
        assertTrue("key " + key + " did not act; top " + top(), after(20, done));
    }

    /** Lets the game run until the condition holds, or about that many frames; returns it. */
    static boolean after(int frames, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < frames && !condition.call(); i++) {
            frames(1);
        }
        return condition.call();
    }

    /** After a start: the music prompt answered by that soft key, the story skipped. */
    static StartScreen fromPrompt(int softKey) throws Exception {
        waitFor(SoundPromptScreen.class);
        press(softKey, () -> top() instanceof StartScreen);
        press(RIGHT_SOFT, () -> getInt(top(), "state") == 2);
        return (StartScreen) top();
    }

    /** A fresh start, music off, up to the main menu. */
    static StartScreen menu() throws Exception {
        start();
        SoundManager.getInstance().setEnabled(false);
        return fromPrompt(RIGHT_SOFT);
    }

    /** Moves the menu's arrow to an entry and selects it with fire. */
    static CanvasScreen open(int entry, Class type) throws Exception {
        CanvasScreen menu = top();
        while (getInt(menu, "menuIndex") != entry) {
            int next = (getInt(menu, "menuIndex") + 1) % 6;
            press(DOWN, () -> getInt(menu, "menuIndex") == next);
        }
        press(FIRE, () -> type.isInstance(top()));
        return top();
    }

    /**
     * Whether the music plays, where the host can play it: a machine without a sound device has
     * no MIDI player, and there only SoundManager's own state can be checked.
     */
    static void assertPlaying(boolean playing) throws Exception {
        Player player = (Player) get(SoundManager.getInstance(), "player");
        if (player != null) {
            assertEquals(playing, player.getState() == Player.STARTED);
        }
    }

    /** Job 1: splash, the music prompt (right soft: off, left soft: on), the story, the menu. */
    @Test
    public void startLeadsThroughPromptAndStoryToTheMenu() throws Exception {
        start();
        SoundManager.getInstance().setEnabled(false);
        assertTrue(top() instanceof SplashScreen);
        waitFor(SoundPromptScreen.class);
        press(RIGHT_SOFT, () -> top() instanceof StartScreen);
        assertFalse(SoundManager.getInstance().isEnabled());
        assertEquals("the story runs first", 1, getInt(top(), "state"));

        start();
        StartScreen menu = fromPrompt(LEFT_SOFT);
        assertTrue(SoundManager.getInstance().isEnabled());
        assertEquals(0, SoundManager.getInstance().getCurrentTrack());
        assertPlaying(true);
        press(UP, () -> getInt(menu, "menuIndex") == 5);
        press(DOWN, () -> getInt(menu, "menuIndex") == 0);
        press(FIRE, () -> top() instanceof OptionScreen);
        press(RIGHT_SOFT, () -> top() == menu);
        press(DOWN, () -> getInt(menu, "menuIndex") == 1);
        press(LEFT_SOFT, () -> top() instanceof SoundMenuScreen);
        press(RIGHT_SOFT, () -> top() == menu);
        // The About label, 205..225 px down.
        tap(120, 215, 3);
        assertEquals(3, getInt(menu, "menuIndex"));
        assertEquals(get(menu, "aboutText"), get(waitFor(TextScrollScreen.class), "text"));
    }

    /** Job 2: the music entry turns music on (track 0 plays) and off; right soft returns. */
    @Test
    public void musicEntryTogglesMusic() throws Exception {
        StartScreen menu = menu();
        open(1, SoundMenuScreen.class);
        frames(2);
        assertEquals("its black panel covers the menu", 0, pixel(paint(), 5, 5));
        SoundManager sound = SoundManager.getInstance();
        press(FIRE, () -> sound.isEnabled());
        assertEquals(0, sound.getCurrentTrack());
        assertEquals(-1, sound.getLoopCount());
        assertPlaying(true);
        press(LEFT_SOFT, () -> !sound.isEnabled());
        assertPlaying(false);
        press(RIGHT_SOFT, () -> top() == menu);
    }

    /** Job 3: help and about scroll their text; right soft returns. */
    @Test
    public void helpAndAboutScroll() throws Exception {
        StartScreen menu = menu();
        String[] texts = new String[2];
        for (int i = 0; i < 2; i++) {
            CanvasScreen page = open(2 + i, TextScrollScreen.class);
            texts[i] = (String) get(page, "text");
            int y = getInt(page, "scrollY");
            assertTrue("the text scrolls", after(40, () -> getInt(page, "scrollY") < y));
            press(RIGHT_SOFT, () -> top() == menu);
        }
        assertEquals(get(menu, "aboutText"), texts[1]);
        assertNotEquals(texts[0], texts[1]);
    }

    /** Job 4: more games hands the portal address to the host and ends; right soft returns. */
    @Test
    public void moreGamesOpensThePortalAndEnds() throws Exception {
        StringBuffer requested = new StringBuffer();
        Message.addListener((level, title, text, e) -> requested.append(text));
        StartScreen menu = menu();
        open(4, PromoScreen.class);
        press(RIGHT_SOFT, () -> top() == menu);
        assertTrue(running());
        open(4, PromoScreen.class);
        press(LEFT_SOFT, () -> !running());
        assertTrue(after(40, () -> requested.indexOf("http://wap.portal.example/") >= 0));
    }

    /** Job 5: quit ends the MIDlet on left soft; right soft returns. */
    @Test
    public void quitEndsOrReturns() throws Exception {
        StartScreen menu = menu();
        open(5, QuitScreen.class);
        press(RIGHT_SOFT, () -> top() == menu);
        assertTrue(running());
        open(5, QuitScreen.class);
        press(LEFT_SOFT, () -> !running());
    }

    /** Job 6: hiding the canvas pauses over the screen that was up, music stops; right soft resumes. */
    @Test
    public void hiddenCanvasPausesAndResumes() throws Exception {
        start();
        fromPrompt(LEFT_SOFT);
        CanvasScreen help = open(2, TextScrollScreen.class);
        Display display = Display.getDisplay(GameMIDlet.midlet);
        Canvas other = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        // Hidden twice: still one pause screen.
        for (int i = 0; i < 2; i++) {
            display.setCurrent(other);
            frames(2);
            display.setCurrent(canvas);
            frames(2);
        }
        assertTrue(top() instanceof PauseScreen);
        assertPlaying(false);
        press(RIGHT_SOFT, () -> top() == help);
        assertPlaying(true);
        assertFalse(GameCanvas.paused);
    }

    /**
     * Rules the menus rest on: a press is seen for one frame, a held key until released; key
     * codes map to actions; hit boxes take their left and top edges only; text wraps to width.
     */
    @Test
    public void inputAndLayoutRules() throws Exception {
        start();
        // Holding KeyInput's lock keeps the game loop's update() out; the splash takes no keys.
        synchronized (KeyInput.class) {
            KeyInput.clear();
            KeyInput.press(FIRE, canvas);
            KeyInput.press('4', canvas);
            assertTrue(KeyInput.isLeftDown());
            // A press is seen from the next frame on, for that frame only.
            assertFalse(KeyInput.isFirePressed());
            KeyInput.update();
            assertTrue(KeyInput.isFirePressed() && KeyInput.isLeftPressed());
            KeyInput.update();
            assertFalse(KeyInput.isFirePressed() || KeyInput.isLeftPressed());
            assertTrue(KeyInput.isLeftDown());
            KeyInput.release('4', canvas);
            assertFalse(KeyInput.isLeftDown());
            KeyInput.press(UP, canvas);
            KeyInput.press(LEFT_SOFT, canvas);
            KeyInput.press(RIGHT_SOFT, canvas);
            KeyInput.update();
            assertTrue(KeyInput.isFast() && KeyInput.isUpPressed());
            assertTrue(KeyInput.isLeftSoftPressed() && KeyInput.isRightSoftPressed());
            KeyInput.clear();
            assertFalse(KeyInput.isFast() || KeyInput.isUpPressed() || KeyInput.isRightSoftPressed());
        }
        assertEquals(128 << 5, GraphicsUtil.mapKey('5'));
        assertEquals(1 << 17, GraphicsUtil.mapKey('*'));
        assertEquals(1 << 18, GraphicsUtil.mapKey('#'));
        assertEquals(-3, GraphicsUtil.mapKey(-3));
        assertTrue(GraphicsUtil.hitTest(10, 20, 10, 20, 5, 5) && GraphicsUtil.hitTest(14, 24, 10, 20, 5, 5));
        assertFalse(GraphicsUtil.hitTest(15, 20, 10, 20, 5, 5) || GraphicsUtil.hitTest(10, 25, 10, 20, 5, 5));
        String text = "\u5929\u5730\u7384\u9ec4\u5b87\u5b99\u6d2a\u8352\u65e5\u6708\u76c8\u6603";
        String[] lines = GraphicsUtil.wrapText(text + "\nab", 40);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length - 1; i++) {
            assertTrue(Font.getDefaultFont().stringWidth(lines[i]) <= 40);
            joined.append(lines[i]);
        }
        assertEquals(text, joined.toString());
        assertEquals("ab", lines[lines.length - 1]);
    }
}
