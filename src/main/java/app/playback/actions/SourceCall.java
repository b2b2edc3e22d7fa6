/*
 * Reports a finished load by passing the event context, the request info and the load data to
 * PlaybackEventListener.onLoadFinished.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;
import loading.LoadData;
import loading.LoadInfo;

public final class SourceCall implements ListenerSet.Event {
    public final LoadInfo request;
    public final PlaybackEventListener.EventContext listener;
    public final LoadData response;

    public SourceCall(PlaybackEventListener.EventContext eventContext, LoadInfo request, LoadData response) {
        this.listener = eventContext;
        this.request = request;
        this.response = response;
    }

    /**
     * It has the same context, LoadInfo and LoadData shape as IoFailureCall but carries no
     * exception, and it goes to onLoadFinished instead of onLoadError.
     */
    @Override
    public final void invoke(Object receiver) {
        PlaybackEventListener.EventContext eventContext = this.listener;
        LoadInfo request = this.request;
        LoadData response = this.response;
        ((PlaybackEventListener) receiver).onLoadFinished(eventContext, request, response);
    }
}
