package app.ads;

import android.os.RemoteException;

/** Stand-in for the remote side of a Google Mobile Ads view (play-services-ads cannot be had). */
public interface AdViewProxy {
    void resume() throws RemoteException;

    void destroy() throws RemoteException;
}
