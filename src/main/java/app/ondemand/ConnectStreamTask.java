/*
 * Points the binder at a new URL, then runs the play step inline on the calling thread.
 */
package app.ondemand;

import com.renvolia.framework.player.StreamingPlayerBinder;

/**
 * Connect worker: makes url the binder's current URL, then plays it.
 */
public final class ConnectStreamTask implements Runnable {
    public final StreamingPlayerBinder binder;
    public final String url;

    public ConnectStreamTask(final StreamingPlayerBinder binder, final String url) {
        this.binder = binder;
        this.url = url;
    }

    @Override
    public void run() {
        // This must come first, because PlayStreamTask reads binder.url and does nothing when it
        // is null.
        binder.url = url;
        new PlayStreamTask(binder).run();
    }
}
