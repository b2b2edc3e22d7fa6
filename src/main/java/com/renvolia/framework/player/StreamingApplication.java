/*
 * Only holds the enum. StreamingServiceBinder forwards PROGRESS, METADATA and LOAD_COMPLETED but
 * never stores them as playerState.
 */
package com.renvolia.framework.player;

/**
 * Holds the player states that the binders, the Cast player and the screens exchange.
 */
public class StreamingApplication {

    public enum PlayerState {
        IDLE,
        STOPPED,
        PAUSED,
        BUFFERING,
        PLAYING,
        PROGRESS,
        METADATA,
        ERROR,
        LOAD_COMPLETED,
        NEXT,
        COMPLETE,
        CHROMECAST_HIJACK
    }
}
