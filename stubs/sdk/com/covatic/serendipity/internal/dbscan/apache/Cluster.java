package com.covatic.serendipity.internal.dbscan.apache;

import java.util.List;

/** Part of the replacement for the bundled audience SDK: a place where the listener's fixes gather. */
public final class Cluster {
    public enum ClusterType { VANILLA, PROTO }

    private final String label;
    private final ClusterType type;
    private final List<String> tags;
    private final List<Point> points;

    public Cluster(String label, ClusterType type, List<String> tags, List<Point> points) {
        this.label = label;
        this.type = type;
        this.tags = tags;
        this.points = points;
    }

    public String getLabel() {
        return label;
    }

    public ClusterType getType() {
        return type;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<Point> getPoints() {
        return points;
    }
}
