package clustering;

import com.covatic.serendipity.internal.lifecycle.cluster.VisitedCluster;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: picks the cluster visits worth a sync now (stays, not passes). */
public final class ClusterSyncer {

    public ArrayList<VisitedCluster> getVisitedClustersToSync(ArrayList<VisitedCluster> clusters) {
        ArrayList<VisitedCluster> toSync = new ArrayList<>();
        for (VisitedCluster cluster : clusters) {
            if (cluster.getVisitedClusterType() == VisitedCluster.VisitedClusterType.VISITED) {
                toSync.add(cluster);
            }
        }
        return toSync;
    }
}
