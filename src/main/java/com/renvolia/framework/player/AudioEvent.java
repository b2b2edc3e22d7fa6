/*
 * An immutable player report handed to the application's AudioEventListener. The source is the
 * binder that sent it, and data may be null, as in the streaming binder's ERROR report.
 */
package com.renvolia.framework.player;

import android.os.Bundle;

import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.util.EventObject;

/**
 * A player state report. METADATA carries the stream metadata under "metadata", PROGRESS the
 * progress values, LOAD_COMPLETED the request "uri" and "headers".
 */
public class AudioEvent extends EventObject {

    /**
     * Tells which kind of player produced the event. The on-demand binder always sends ON_DEMAND.
     */
    public enum AudioType {
        LIVE,
        LIVE_SEEKABLE,
        ON_DEMAND
    }

    public final PlayerState state;
    public final AudioType type;
    public final Bundle data;

    public AudioEvent(final Object source, final PlayerState state, final AudioType type, final Bundle data) {
        super(source);
        this.state = state;
        this.type = type;
        this.data = data;
    }
}
