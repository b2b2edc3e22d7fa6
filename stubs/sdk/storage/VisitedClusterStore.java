package storage;

import android.content.Context;

import com.covatic.serendipity.internal.lifecycle.cluster.VisitedCluster;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: the recorded cluster visits (the journeys the sync sends). */
public final class VisitedClusterStore {
    private final SdkDatabase database;

    public VisitedClusterStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void addVisitedClusters(ArrayList<VisitedCluster> clusters) {
        for (VisitedCluster cluster : clusters) {
            database.insert("visited", cluster.getStartTime(), cluster.getLabel(), cluster);
        }
    }
}
