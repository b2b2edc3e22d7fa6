package com.renvolia.framework.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static Backend backend;

    final List<AudioEvent> events = new CopyOnWriteArrayList<>();
    final List<PlayerState> callbackStates = new CopyOnWriteArrayList<>();
    final PlayerCallback callback = new PlayerCallback() {
        @Override
        public void onPlayerStateChanged(final PlayerState state) {
            callbackStates.add(state);
        }

        @Override
        public void onErrorSet(final String error) {
        }
    };

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, advancing the clock, until the condition holds. */
    static void runUntil(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    boolean seen(final PlayerState state) {
        for (final AudioEvent event : events) {
            if (event.state == state) {
                return true;
            }
        }
        return false;
    }

    StreamingPlayerBinder liveBinder() {
        final StreamingService service = Robolectric.setupService(StreamingService.class);
        service.binder.application = events::add;
        service.binder.setListener(callback);
        shadowOf(Looper.getMainLooper()).idle();
        return service.binder;
    }

    @Test
    public void liveStationPlaysWithMetadata() throws Exception {
        final StreamingPlayerBinder binder = liveBinder();
        binder.connect(backend.url("/audio/live/alpha"));
        runUntil(() -> seen(PlayerState.PLAYING));
        assertTrue(binder.isPlaying());
        runUntil(() -> seen(PlayerState.METADATA));
        AudioEvent metadata = null;
        for (final AudioEvent event : events) {
            if (event.state == PlayerState.METADATA) {
                metadata = event;
                break;
            }
        }
        assertNotNull(metadata);
        assertEquals(AudioEvent.AudioType.LIVE, metadata.type);
        final String raw = metadata.data.getString("metadata");
        assertTrue(raw, raw.startsWith("StreamTitle='alpha - Song 1';"));
    }
}
