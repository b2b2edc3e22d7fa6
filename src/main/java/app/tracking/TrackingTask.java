/*
 * Base for visibility tasks, holding the ad ids, the hierarchy params and the timestamp they apply
 * to.
 */
package app.tracking;

import hierarchy.HierarchyState;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class TrackingTask extends QueuedTask {

    public final HashSet<String> ids;
    public final JSONObject params;
    public final long timestamp;

    public TrackingTask(HierarchyState hierarchyState, HashSet<String> ids, JSONObject params, long timestamp) {
        super(hierarchyState);
        // The ids are copied, so later changes to the caller's set do not affect this task.
        this.ids = new HashSet<String>(ids);
        this.params = params;
        this.timestamp = timestamp;
    }
}
