/*
 * Holds the latest segment list, and each report replaces it entirely.
 */
package app.api;

import com.covatic.serendipity.api.SegmentsListener;

import java.util.ArrayList;
import java.util.List;

import startup.StartupTask;

/**
 * The listener's audience segments as the audience SDK reports them: it hears the SDK's start, which reports
 * them on the main thread (a report made before it was created is taken on creation).
 */
public class SegmentsManager implements SegmentsListener {
    private static SegmentsManager instance = null;
    public ArrayList<String> segments = new ArrayList<>();

    public static SegmentsManager getInstance() {
        if (instance == null) {
            instance = new SegmentsManager();
            // Registering and replaying on first creation means a report made earlier is not lost.
            StartupTask.segmentsListener = instance;
            if (StartupTask.reportedSegments != null) {
                instance.onSegments(StartupTask.reportedSegments);
            }
        }
        return instance;
    }

    @Override
    public void onSegments(List<String> reported) {
        // The list is copied, so later changes to the reported list do not reach segments.
        segments = new ArrayList<>(reported);
    }

    public String getSummary() {
        // For example, segments a and b give "a, b"; an empty list gives "none".
        return segments.isEmpty() ? "none" : String.join(", ", segments);
    }

    public void clear() {
        segments.clear();
    }
}
