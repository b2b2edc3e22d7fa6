package app.callbacks;

/** Part of the replacement for the bundled audience SDK: the upload listener whose failure call is flushPending. */
public interface SyncListener extends listener.SyncListener {
    void flushPending();

    @Override
    default void onFailure() {
        flushPending();
    }
}
