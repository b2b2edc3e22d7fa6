/*
 * Waits two seconds on the thread that runs it, then starts feed initialization if the launch
 * activity has an app.
 */
package app.playbar;

public final class DelayedAppTask implements Runnable {
    public final AppLaunchActivity activity;

    public DelayedAppTask(AppLaunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // An interrupt ends the wait early and is ignored, so the feed step still runs.
            Thread.sleep(2000L);
        } catch (Exception ex) { }

        if(this.activity.app != null) {
            this.activity.app.startInitFeed(this.activity);
        }
    }
}
