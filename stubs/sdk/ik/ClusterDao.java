package ik;

import android.content.Context;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;

import java.util.List;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: reads the stored clusters of every type. */
public final class ClusterDao {
    private final Context context;

    public ClusterDao(Context context) {
        this.context = context;
    }

    public List<Cluster> getAll() {
        return SdkDatabase.get(context).read("cluster", Cluster.class, null);
    }
}
