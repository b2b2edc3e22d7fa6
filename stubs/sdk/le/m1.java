package le;

import android.os.RemoteException;

/** Stand-in for Play services' remote call under the shrinker's name: it runs against a client. */
public interface m1 {
    void accept(Object client, Object completion) throws RemoteException;
}
