package app.callbacks;

/** Part of the replacement for the bundled audience SDK: the upload listener whose failure call is flushPending. */
public interface SyncListener extends listener.SyncListener, androidx.appcompat.widget.l_2 {
    void flushPending();

    @Override
    default void onFailure() {
        flushPending();
    }

    @Override
    default void a() {
        flushPending();
    }
}
