/*
 * Reports a failed load to PlaybackEventListener.onLoadError, bundling the event context, the
 * request details, the load data and the IOException.
 */
package app.playback.actions;

import java.io.IOException;

import com.google.android.exoplayer2.util.ListenerSet;
import loading.LoadData;
import loading.LoadInfo;

public final class IoFailureCall implements ListenerSet.Event {
    public final IOException error;
    public final LoadInfo request;
    public final PlaybackEventListener.EventContext listener;
    public final LoadData response;

    public IoFailureCall(PlaybackEventListener.EventContext eventContext, LoadInfo request, LoadData response, IOException error, boolean flag) {
        this.listener = eventContext;
        this.request = request;
        this.response = response;
        this.error = error;
    }

    /**
     * The four values go to onLoadError in the order context, request, response, error. The
     * exception is handed over as an object and not thrown, so invoke itself does not fail because
     * of it.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        LoadInfo request = this.request;
        LoadData response = this.response;
        IOException error = this.error;
        ((PlaybackEventListener) receiver).onLoadError(eventContext, request, response, error);
    }
}
