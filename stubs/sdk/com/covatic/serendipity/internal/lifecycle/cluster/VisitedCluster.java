package com.covatic.serendipity.internal.lifecycle.cluster;

import java.util.List;

/** Part of the replacement for the bundled audience SDK: a stay at (or pass through) a cluster. */
public final class VisitedCluster {
    public enum VisitedClusterType { VISITED, TRANSITED }

    private final String id;
    private final String label;
    private final double latitude;
    private final double longitude;
    private final long startTime;
    private final long endTime;
    private final long duration;
    private final long offset;
    private List<String> clusterTags;
    private VisitedClusterType visitedClusterType;
    private List journeyEvents;

    public VisitedCluster(String id, String label, double latitude, double longitude, long startTime, long endTime, long duration, long offset) {
        this.id = id;
        this.label = label;
        this.latitude = latitude;
        this.longitude = longitude;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.offset = offset;
    }

    public String getLabel() {
        return label;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getOffset() {
        return offset;
    }

    public VisitedClusterType getVisitedClusterType() {
        return visitedClusterType;
    }

    public void setClusterTags(List<String> clusterTags) {
        this.clusterTags = clusterTags;
    }

    public void setVisitedClusterType(VisitedClusterType visitedClusterType) {
        this.visitedClusterType = visitedClusterType;
    }

    public void setJourneyEvents(List journeyEvents) {
        this.journeyEvents = journeyEvents;
    }
}
