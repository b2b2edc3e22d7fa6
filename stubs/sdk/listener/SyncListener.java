package listener;

/** Part of the replacement for the bundled audience SDK: hears how an upload ended. */
public interface SyncListener {
    void onFailure();

    void onSuccess();
}
