package com.google.android.exoplayer2.source.rtsp;

/**
 * Stand-in for a class of ExoPlayer's RTSP module as the shrinker left it; the module's own
 * classes have no such name and the app plays no RTSP stream, so its posted step does nothing.
 */
public class f_2 {
    public static void b(f_2 target) {
    }
}
