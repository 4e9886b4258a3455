/*
 * Host.start runs once before the tests, so sequences load from the game's resources as they do in
 * play. The tests check that a looping sequence wraps to frame 0, that a closing one holds its
 * last frame as finished for one step and then starts over, and that a name with no resource gives
 * null unless a twin is passed to mirror.
 */
package anim;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sequence rules Player relies on, checked through the shipped resources.
 */
public class AnimationTest {

    @BeforeClass
    public static void host() throws Exception {
        com.game.Host.start();
    }

    @Test
    public void loopingSequenceWraps() {
        Animation a = Animation.load("r0_2");
        for (int i = 0; i < a.getFrameCount(); i++) {
            a.advance();
        }
        assertEquals(0, a.getFrameIndex());
        assertFalse(a.isFinished());
    }

    @Test
    public void closingSequenceStopsFinishedThenStartsOver() {
        Animation a = Animation.load("r0_6");
        int last = a.getFrameCount() - 1;
        for (int i = 0; i < last; i++) {
            a.advance();
        }
        assertFalse(a.isFinished());
        a.advance();
        // After `last` steps the index is already at the last frame; this extra step keeps it
        // there and only now marks it finished.
        assertEquals(last, a.getFrameIndex());
        assertTrue(a.isFinished());
        a.advance();
        assertEquals(0, a.getFrameIndex());
        assertFalse(a.isFinished());
    }

    @Test
    public void missingTwinComesMirrored() {
        Animation left = Animation.load("r0_6");
        Animation right = Animation.load("r0_7", left);
        assertNotNull(right);
        // A box at x 30 hits the mirrored twin but not the original, and one at x -40 the reverse,
        // so the hit area is flipped about x 0.
        assertTrue(right.overlaps(30, -20, 10, 10));
        assertFalse(right.overlaps(-40, -20, 10, 10));
        assertTrue(left.overlaps(-40, -20, 10, 10));
        assertFalse(left.overlaps(30, -20, 10, 10));
    }

    @Test
    public void missingNameIsNull() {
        assertNull(Animation.load("r0_7"));
    }
}
