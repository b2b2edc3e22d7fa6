package com.google.android.exoplayer2.source.dash.shrunk;

/**
 * Stand-in for ExoPlayer's DashMediaSource as the app's shrunk build had it, whose manifest processing
 * (A) the served one keeps private; u0 is the static field its class set-up reads. The app plays no
 * DASH stream, so there is no manifest to process.
 */
public class DashMediaSource {
    public static int u0;

    /**
     * Empty here; ExoPlayer's processes the manifest into a new timeline.
     */
    public void A(boolean scheduleRefresh) {
    }
}
