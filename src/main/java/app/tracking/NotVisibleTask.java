/*
 * Marks tracked ads as not visible and pushes the view hierarchy string to them. The background
 * step only serialises params. On the main thread, each registered ad whose id is in the task's
 * set is updated, provided its publisher's e does not exceed the task timestamp. The base call
 * then lets the queue start its next task.
 */
package app.tracking;

import com.obleno.obfuscated.l1.a_2;

import common.Utils;

import hierarchy.HierarchyState;

import measurement.TrackedAd;

import registry.AdRegistry;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class NotVisibleTask extends TrackingTask {

    public NotVisibleTask(HierarchyState hierarchyState, HashSet<String> ids, JSONObject params, long timestamp) {
        super(hierarchyState, ids, params, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        return this.params.toString();
    }

    @Override
    public final void onPostExecute(Object o) {
        notifyListener((String) o);
    }

    @Override
    public final void notifyListener(String s) {
        // With no registry instance, no ad is touched, but the queue still advances.
        AdRegistry adManager = AdRegistry.instance;
        if (adManager != null)
            for (TrackedAd ad : Collections.unmodifiableCollection(adManager.ads))
                if (ids.contains(ad.id)) {
                    a_2 publisher = ad.publisher;
                    if (timestamp >= publisher.e) {
                        // The script call happens only on a change of state, so repeated tasks for
                        // an ad already not visible send nothing.
                        if (publisher.d != a_2.a_3.AD_STATE_NOTVISIBLE) {
                            publisher.d = a_2.a_3.AD_STATE_NOTVISIBLE;
                            Utils.invokeJavaScript(publisher.f(), "setNativeViewHierarchy", s);
                        }
                    }
                }
        // Calling the base last starts the next queued task only after every matching ad is
        // updated.
        super.notifyListener(s);
    }
}
