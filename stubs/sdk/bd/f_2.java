package bd;

import android.os.IBinder;

/** Stand-in for the Cast SDK's service proxy under the shrinker's name. */
public class f_2 extends com.google.android.gms.internal.cast.a_2 {
    public f_2(IBinder remote) {
        super(remote, "com.google.android.gms.cast.internal.ICastService");
    }
}
