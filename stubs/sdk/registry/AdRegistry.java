package registry;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import measurement.TrackedAd;

/** Part of the ad SDK's replacement: the ads on screen that it measures. */
public final class AdRegistry {
    public static AdRegistry instance = new AdRegistry();

    public final Collection<TrackedAd> ads = new CopyOnWriteArrayList<>();
}
