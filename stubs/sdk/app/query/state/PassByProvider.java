package app.query.state;

import android.content.Context;

import com.covatic.serendipity.internal.lifecycle.cluster.ClusterManager;

import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: gives the profile code its cluster manager. */
public final class PassByProvider {
    public final Object clusterManager;

    public PassByProvider(Context context, CovaticPreferences preferences) {
        clusterManager = new ClusterManager(context, preferences);
    }
}
