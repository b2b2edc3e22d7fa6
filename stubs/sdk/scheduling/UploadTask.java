package scheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Stand-in for datatransport's uploader, which keeps its event store private: store is the event
 * store its guarded clean-up runs on.
 */
public class UploadTask {
    public final EventStore store;

    public UploadTask(EventStore store) {
        this.store = store;
    }
}
