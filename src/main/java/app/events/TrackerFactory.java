package app.events;

import requests.ConfigRequest;

/**
 * Builds a Tracker for a given config request.
 */
public interface TrackerFactory {

    Tracker create(ConfigRequest request);
}
