/*
 * Checks that each call object, sent through an ExoPlayer ListenerSet, reaches the matching
 * PlaybackEventListener method with its arguments. The set holds the binders of the streaming and
 * on-demand services followed by a Recorder, so every call passes through both binders before it
 * is recorded. The expected list shows which method each call invokes and in what order.
 */
package app.playback.actions;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ListenerSet;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingService;

import java.util.ArrayList;
import java.util.List;

import loading.LoadData;
import loading.LoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackEventCallsTest {

    /**
     * Writes one string per callback holding the values that identify it, so a single list
     * comparison checks both the method reached and its arguments.
     */
    static final class Recorder implements PlaybackEventListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
            calls.add("playWhenReady " + playWhenReady + " " + reason);
        }

        @Override
        public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
            calls.add("surface " + width + "x" + height);
        }

        @Override
        public void onLoadCompleted(EventTime eventTime, LoadEventInfo info, MediaLoadData data) {
            calls.add("loaded " + info.uri + " " + data.dataType);
        }

        @Override
        public void onLoadEvent(EventContext eventContext, LoadInfo request, LoadData response) {
            calls.add("load " + request.info.uri);
        }

        @Override
        public void onDecoderInitialized(EventContext eventContext, String name) {
            calls.add("decoder " + name);
        }

        @Override
        public void onAnyDecoderInitialized() {
            calls.add("any decoder");
        }

        @Override
        public void onPrimaryIndexChanged(EventContext eventContext, int index) {
            calls.add("primary " + index);
        }

        @Override
        public void onSecondaryIndexChanged(EventContext eventContext, int index) {
            calls.add("secondary " + index);
        }

        @Override
        public void onConnectionClosed() {
            calls.add("closed");
        }

        @Override
        public void onNotified() {
            calls.add("notified");
        }
    }

    // Nothing in the app sends these calls: the test builds its own ListenerSet, and the engines' overrides are empty.
    @Test
    public void callsReachTheAnalyticsListenersOfThePlayers() {
        Recorder recorder = new Recorder();
        // The iteration-finished handler does nothing, because only the per-listener events are
        // checked.
        ListenerSet<Object> listeners = new ListenerSet<>(Looper.getMainLooper(), Clock.DEFAULT, (listener, flags) -> {
        });
        // If a binder threw on any call, sendEvent would fail before the recorder saw that call.
        listeners.add(Robolectric.setupService(StreamingService.class).binder);
        listeners.add(Robolectric.setupService(OnDemandService.class).binder);
        listeners.add(recorder);
        // Built from zeros, empty timelines and null period ids; the recorder ignores the time, so
        // any value works.
        PlaybackEventListener.EventContext context = new PlaybackEventListener.EventContext(new AnalyticsListener.EventTime(
                0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0));
        // Load task id 1, a DataSpec for the test uri and an elapsed real time of 5. Only the uri
        // is recorded.
        LoadEventInfo info = new LoadEventInfo(1, new DataSpec(Uri.parse("http://127.0.0.1/a.wav")), 5);

        listeners.sendEvent(C.INDEX_UNSET, new BoolIntCall(context, true, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST));
        listeners.sendEvent(C.INDEX_UNSET, new IntPairCall(context, 320, 240));
        // The 1 at the end of the expected line is C.DATA_TYPE_MEDIA.
        listeners.sendEvent(C.INDEX_UNSET, new SourceCall(context, new LoadInfo(info), new LoadData(new MediaLoadData(C.DATA_TYPE_MEDIA))));
        listeners.sendEvent(C.INDEX_UNSET, new TokenRegistration(context, new LoadInfo(info), new LoadData(new MediaLoadData(C.DATA_TYPE_MEDIA))));
        // This is the only call that reaches two methods, giving both decoder audio and any
        // decoder, so nine sends produce ten lines. The 1 and 2 it carries appear nowhere in the
        // output.
        listeners.sendEvent(C.INDEX_UNSET, new SequencedResetCall(context, "audio", 1, 2));
        // The two switch calls differ in their last argument, 0 and 7. The first reaches
        // onPrimaryIndexChanged and the second onSecondaryIndexChanged, each with its first
        // argument.
        listeners.sendEvent(C.INDEX_UNSET, new IntSwitchCall(context, 3, 0));
        listeners.sendEvent(C.INDEX_UNSET, new IntSwitchCall(context, 4, 7));
        listeners.sendEvent(C.INDEX_UNSET, new ConnectionCall(context, null, 1));
        listeners.sendEvent(C.INDEX_UNSET, new MultiCallback(null));

        assertEquals(List.of("playWhenReady true 1", "surface 320x240", "loaded http://127.0.0.1/a.wav 1", "load http://127.0.0.1/a.wav",
                "decoder audio", "any decoder", "primary 3", "secondary 4", "closed", "notified"), recorder.calls);
    }
}
