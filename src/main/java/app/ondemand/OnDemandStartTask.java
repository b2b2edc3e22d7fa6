/*
 * Runnable wrapper that calls the static OnDemandServiceBinder.play on the stored binder, on
 * whichever thread runs it.
 */
package app.ondemand;

import com.renvolia.framework.player.OnDemandServiceBinder;

public final class OnDemandStartTask implements Runnable {
    public final OnDemandServiceBinder binder;

    public OnDemandStartTask(final OnDemandServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        OnDemandServiceBinder.play(binder);
    }
}
