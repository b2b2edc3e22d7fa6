package s9;

import com.renvolia.framework.player.StreamingPlayerBinder;

import app.ondemand.g0_2;

/**
 * Connect worker: makes url the binder's current URL, then plays it.
 */
public final class f0_2 implements Runnable {
    public final StreamingPlayerBinder binder;
    public final int kind;
    public final String url;

    public f0_2(final StreamingPlayerBinder binder, final int kind, final String url) {
        this.binder = binder;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public void run() {
        binder.url = url;
        new g0_2(binder).run();
    }
}
