/*
 * Routes an index change to one of two listener callbacks, chosen by the mode fixed at
 * construction.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;

public final class IntSwitchCall implements ListenerSet.Event {
    public final PlaybackEventListener.EventContext listener;
    public final int index;
    public final int mode;

    public IntSwitchCall(PlaybackEventListener.EventContext eventContext, int index, int mode) {
        this.mode = mode;
        this.listener = eventContext;
        this.index = index;
    }

    @Override
    public final void invoke(Object object) {
        // Mode 0 selects onPrimaryIndexChanged, and any other value, for example 1 or -1, selects
        // onSecondaryIndexChanged. Both callbacks receive the same context and index, so the mode
        // alone decides which index the listener treats as changed.
        switch (this.mode) {
            case 0: {
                PlaybackEventListener.EventContext eventContext = this.listener;
                int index = this.index;
                ((PlaybackEventListener) object).onPrimaryIndexChanged(eventContext, index);
                return;
            }
            default: {
                PlaybackEventListener.EventContext eventContext = this.listener;
                int index = this.index;
                ((PlaybackEventListener) object).onSecondaryIndexChanged(eventContext, index);
                return;
            }
        }
    }
}
