/*
 * One shared instance, made on the first getInstance call, holds a single MIDI player. play()
 * closes any earlier player and realizes and prefetches the new track without starting it; start()
 * plays it only while music is enabled, and stop() halts it without closing it.
 */
package engine;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI tracks under /music. Music stays off until it is enabled.
 */
public final class SoundManager {

    private static SoundManager instance;
    private boolean enabled;
    private Player player;
    private byte currentTrack;
    private byte loopCount;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Prepares /music/&lt;track&gt;.mid to play loopCount times (-1 for ever); start() plays it.
     */
    public final void play(byte track, byte loopCount) {
        // Set before loading, so these hold the requested track and count even when loading fails.
        currentTrack = track;
        this.loopCount = loopCount;
        try {
            // Closing first means only one player holds the audio at a time.
            if (player != null) {
                player.close();
                player = null;
            }
            // Track 3 loads /music/3.mid.
            InputStream in = getClass().getResourceAsStream("/music/" + track + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loopCount);
            player.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        // Enabling alone starts nothing; a prepared track plays only when start() is called while
        // enabled.
        if (enabled && player != null) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final byte getCurrentTrack() {
        return currentTrack;
    }

    public final byte getLoopCount() {
        return loopCount;
    }
}
