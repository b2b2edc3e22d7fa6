package hierarchy;

import org.json.JSONObject;

import app.tracking.QueuedTask;

/** Part of the ad SDK's replacement: the view hierarchy last published to the ads. */
public final class HierarchyState implements QueuedTask.QueueHost {
    public JSONObject lastState;
}
