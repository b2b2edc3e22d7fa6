package com.google.android.exoplayer2.source.rtsp;

/**
 * Stand-in for a class of ExoPlayer's RTSP module as the shrinker left it: a_2 is one of its
 * callback types; nothing is called through it here.
 */
public final class b_2 {
    private b_2() {
    }

    public interface a_2 {
    }
}
