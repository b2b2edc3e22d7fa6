package callback;

/** Stand-in for a Play services callback merged into DataSync. */
public interface ResultCallback {
    void onResult(Object result);

    void onSuccess(Object result);
}
