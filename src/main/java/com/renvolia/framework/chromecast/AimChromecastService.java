/*
 * A service with no work of its own. Its plain binder carries no calls, so binding only ties the
 * service's life to the client.
 */
package com.renvolia.framework.chromecast;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Started and bound by the Cast controller while Cast is active, so the app's process stays up
 * during a session. Android Auto clears showNotification while it holds the media session.
 */
public class AimChromecastService extends Service {
    public static boolean showNotification = true;

    public final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
