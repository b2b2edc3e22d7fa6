/*
 * Tells a PlaybackEventListener that the secondary input format changed, making three calls on the
 * receiver for each invocation.
 */
package app.playback.actions;

import com.google.android.exoplayer2.Format;

import decoding.ReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

public final class FormatCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final Format format;

    public FormatCall(PlaybackEventListener.EventContext eventContext, Format format, ReuseEvaluation evaluation) {
        this.listener = eventContext;
        this.format = format;
    }

    /**
     * The order is onSecondaryInputFormatChangedDetailed, then onSecondaryInputFormatChanged with
     * the context and format, then onDecoderInputFormatChanged, so the generic decoder callback
     * always comes last.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        Format format = this.format;
        ((PlaybackEventListener) receiver).onSecondaryInputFormatChangedDetailed();
        ((PlaybackEventListener) receiver).onSecondaryInputFormatChanged(eventContext, format);
        ((PlaybackEventListener) receiver).onDecoderInputFormatChanged();
    }
}
