package app.measurement;

import com.google.android.gms.internal.ads.ci0;

/** Stand-in for a Play services measurement internal (not to be had): the app going to the background. */
public final class BackgroundTransitionTask {
    public ci0 owner;
    public long timestamp;
    public long elapsed;
}
