/*
 * Marks tracked ads as visible and sends them the view hierarchy, but only when params differ from
 * the host's last recorded state. doInBackground compares params with that state, records them and
 * returns null for a repeat. notifyListener then updates each registered ad whose id is listed and
 * whose publisher's e does not exceed the timestamp. It always lets the queue advance.
 */
package app.tracking;

import android.text.TextUtils;

import com.obleno.obfuscated.l1.a_2;

import common.Utils;

import hierarchy.HierarchyState;

import jsonutil.JsonUtils;

import measurement.TrackedAd;

import registry.AdRegistry;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

public final class VisibleTask extends TrackingTask {

    public VisibleTask(HierarchyState hierarchyState, HashSet<String> ids, JSONObject params, long timestamp) {
        super(hierarchyState, ids, params, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // Equal params return null, and TextUtils.isEmpty then makes notifyListener skip every ad.
        if (JsonUtils.isEqual(this.params, ((HierarchyState) this.host).lastState))
            return null;
        ((HierarchyState) this.host).lastState = this.params;
        return this.params.toString();
    }

    @Override
    public final void onPostExecute(Object o) {
        notifyListener((String) o);
    }

    @Override
    public final void notifyListener(String s) {
        if (!TextUtils.isEmpty(s)) {
            AdRegistry adManager = AdRegistry.instance;
            if (adManager != null)
                for (TrackedAd ad : Collections.unmodifiableCollection(adManager.ads))
                    if (ids.contains(ad.id)) {
                        a_2 publisher = ad.publisher;
                        if (timestamp >= publisher.e) {
                            // Unlike NotVisibleTask, the state is set and the script called even
                            // when the ad is already marked visible.
                            publisher.d = a_2.a_3.AD_STATE_VISIBLE;
                            Utils.invokeJavaScript(publisher.f(), "setNativeViewHierarchy", s);
                        }
                    }
        }
        // The queue advances whether or not any ad was updated.
        super.notifyListener(s);
    }
}
