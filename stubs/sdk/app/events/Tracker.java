package app.events;

/** Part of the ad SDK's replacement: a tracker that a TrackerFactory builds. */
public interface Tracker {
}
