package com.covatic.serendipity.api;

import java.util.List;

/** Part of the replacement for the bundled audience SDK: hears the segments the SDK finds the listener in. */
public interface SegmentsListener {
    void onSegments(List<String> segments);
}
