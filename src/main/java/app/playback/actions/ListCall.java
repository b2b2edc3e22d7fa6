/*
 * Signals a change of items by calling the argument-less onItemsChanged on each receiving
 * PlaybackEventListener.
 */
package app.playback.actions;

import java.util.List;

import com.google.android.exoplayer2.util.ListenerSet;

public final class ListCall implements ListenerSet.Event {
    public final List items;

    public ListCall(PlaybackEventListener.EventContext eventContext, List items) {
        this.items = items;
    }

    /**
     * The receiver learns only that a change happened and gets no details of it.
     */
    @Override
    public final void invoke(Object receiver) {
        ((PlaybackEventListener) receiver).onItemsChanged();
    }
}
