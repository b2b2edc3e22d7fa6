package app.api;

import java.util.ArrayList;

/**
 * The listener's audience segments as the audience SDK reports them.
 */
public class SegmentsManager {
    private static SegmentsManager instance = null;
    public ArrayList<String> segments = new ArrayList<>();

    public static SegmentsManager getInstance() {
        if (instance == null) {
            instance = new SegmentsManager();
        }
        return instance;
    }

    public String getSummary() {
        return segments.isEmpty() ? "none" : String.join(", ", segments);
    }

    public void clear() {
        segments.clear();
    }
}
