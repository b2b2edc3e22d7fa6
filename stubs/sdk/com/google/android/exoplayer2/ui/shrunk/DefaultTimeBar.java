package com.google.android.exoplayer2.ui.shrunk;

/**
 * Stand-in for ExoPlayer's DefaultTimeBar as the app's shrunk build had it: f and the static field w0
 * are members the served one does not offer. The app shows no time bar, so f has nothing to do.
 */
public class DefaultTimeBar {
    public static int w0;

    public void f(boolean flag) {
    }
}
