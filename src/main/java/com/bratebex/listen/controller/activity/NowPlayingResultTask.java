/*
 * Carries the main screen, the show name and the page from a now-playing result; running it posts
 * a ShowLookupRunnable built from this task to the main screen's UI thread.
 */
package com.bratebex.listen.controller.activity;

/**
 * The now-playing screen's result: the tab or show it asked for, handed to the UI thread.
 */
public final class NowPlayingResultTask implements Runnable {

    public final MainActivity activity;
    public final String showName;
    public final int page;

    public NowPlayingResultTask(MainActivity activity, String showName, int page) {
        this.activity = activity;
        this.showName = showName;
        this.page = page;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ShowLookupRunnable(this));
    }
}
