package com.covatic.serendipity.internal.lifecycle.cluster;

import android.content.Context;

import com.covatic.serendipity.internal.dbscan.apache.Cluster;
import com.covatic.serendipity.internal.dbscan.apache.Point;
import com.covatic.serendipity.internal.modules.location.model.ContainerLocation;
import com.covatic.serendipity.internal.modules.location.model.LatLng;
import com.covatic.serendipity.internal.modules.poi.model.ContainerClientPoi;

import org.apache.commons.math3.ml.clustering.DBSCANClusterer;
import org.apache.commons.math3.ml.clustering.DoublePoint;
import org.apache.commons.math3.ml.distance.EuclideanDistance;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;

import geo.GeoUtils;
import projection.ProjectionConstants;
import storage.CovaticPreferences;
import storage.SdkDatabase;

/**
 * Part of the replacement for the bundled audience SDK: makes the listener's clusters from every stored fix with
 * DBSCAN (Apache Commons Math) in projected metres, CLUSTER_EPS_LABEL apart and MIN_POINTS strong. A point with
 * MIN_POINTS others within reach is a core point; each cluster is tagged with the client's places within
 * PASS_BY_RADIUS_LABEL of one of its points.
 */
public final class ClusterManager {
    public static final int MIN_POINTS = 5;

    public final Context context;
    public final CovaticPreferences preferences;

    public ClusterManager(Context context, CovaticPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void updateClusters() {
        int eps = preferences.sharedPreferences.getInt("CLUSTER_EPS_LABEL", 30);
        int radius = preferences.sharedPreferences.getInt("PASS_BY_RADIUS_LABEL", 75);
        IdentityHashMap<DoublePoint, ContainerLocation> fixes = new IdentityHashMap<>();
        for (ContainerLocation location : CovaticPreferences.getLocationsSince(context, 0L, 0)) {
            fixes.put(new DoublePoint(new double[]{
                    ProjectionConstants.LATITUDE_SCALE * Math.sin(Math.toRadians(location.getLatitude())),
                    ProjectionConstants.LONGITUDE_SCALE * Math.toRadians(location.getLongitude())}), location);
        }
        List<ContainerClientPoi> pois = SdkDatabase.get(context).read("poi", ContainerClientPoi.class, null);
        EuclideanDistance distance = new EuclideanDistance();
        ArrayList<Cluster> clusters = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        for (org.apache.commons.math3.ml.clustering.Cluster<DoublePoint> found
                : new DBSCANClusterer<DoublePoint>(eps, MIN_POINTS).cluster(fixes.keySet())) {
            List<Point> points = new ArrayList<>();
            List<String> tags = new ArrayList<>();
            double latitude = 0;
            double longitude = 0;
            for (DoublePoint point : found.getPoints()) {
                int neighbours = -1;
                for (DoublePoint other : fixes.keySet()) {
                    if (distance.compute(point.getPoint(), other.getPoint()) <= eps) {
                        neighbours++;
                    }
                }
                ContainerLocation fix = fixes.get(point);
                points.add(new Point(neighbours >= MIN_POINTS ? Point.PointStatus.CORE_POINT : Point.PointStatus.BORDER_POINT,
                        point.getPoint(), fix.getLatitude(), fix.getLongitude()));
                latitude += fix.getLatitude() / found.getPoints().size();
                longitude += fix.getLongitude() / found.getPoints().size();
                for (ContainerClientPoi poi : pois) {
                    if (!tags.contains(poi.getLabel()) && GeoUtils.distance(new LatLng(fix.getLatitude(), fix.getLongitude()),
                            new LatLng(poi.getLatitude(), poi.getLongitude())) < radius) {
                        tags.add(poi.getLabel());
                    }
                }
            }
            clusters.add(new Cluster(String.format(Locale.US, "%.4f,%.4f", latitude, longitude), Cluster.ClusterType.VANILLA, tags, points));
            types.add(Cluster.ClusterType.VANILLA.name());
        }
        SdkDatabase.get(context).replace("cluster", clusters, types);
    }
}
