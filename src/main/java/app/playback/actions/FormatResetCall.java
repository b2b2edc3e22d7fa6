/*
 * The primary-input counterpart of FormatCall: invoking it fires three format-change callbacks on
 * the receiving PlaybackEventListener.
 */
package app.playback.actions;

import com.google.android.exoplayer2.Format;

import decoding.ReuseEvaluation;
import com.google.android.exoplayer2.util.ListenerSet;

public final class FormatResetCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final Format format;

    public FormatResetCall(PlaybackEventListener.EventContext eventContext, Format format, ReuseEvaluation evaluation) {
        this.listener = eventContext;
        this.format = format;
    }

    /**
     * The sequence is onPrimaryInputFormatChangedDetailed, then onPrimaryInputFormatChanged with
     * the context and format, then onDecoderInputFormatChanged. FormatCall also fires that last
     * callback, so it runs for either input.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        Format format = this.format;
        ((PlaybackEventListener) receiver).onPrimaryInputFormatChangedDetailed();
        ((PlaybackEventListener) receiver).onPrimaryInputFormatChanged(eventContext, format);
        ((PlaybackEventListener) receiver).onDecoderInputFormatChanged();
    }
}
