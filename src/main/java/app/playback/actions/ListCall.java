package app.playback.actions;

import java.util.List;

import events.ListenerGroup;

public final class ListCall implements ListenerGroup.Invocation {
    public final List items;

    public ListCall(PlaybackEventListener.EventContext eventContext, List items) {
        this.items = items;
    }

    /**
     * Listeners are only told that items changed; the list itself is not passed on.
     */
    @Override
    public final void invoke(Object receiver) {
        ((PlaybackEventListener) receiver).onItemsChanged();
    }
}
