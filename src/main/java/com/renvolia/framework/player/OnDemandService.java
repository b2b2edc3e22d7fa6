/*
 * Creates one OnDemandPlayer when the service starts and fills its public fields before anything
 * can bind. These are the service and application context, notification helper, HTTP client, CPU
 * and Wi-Fi locks, position database, the application as event listener, and the remote control.
 * Every bind returns that same binder, and onDestroy hands teardown to it.
 */
package com.renvolia.framework.player;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import app.ondemand.PhoneCallPauseListener;
import app.ondemand.RemoteControlRegistrar;
import notification.PlayerNotification;
import okhttp3.OkHttpClient;

/**
 * Hosts the on-demand binder, with its notification, locks, HTTP client and position store. A call
 * pauses the episode and its end resumes it; the lock screen gets the binder's remote control.
 */
public class OnDemandService extends Service {
    public OnDemandPlayer binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new OnDemandPlayer(this);
        binder.service = this;
        binder.context = getApplicationContext();
        binder.notificationHelper = new PlayerNotification(this);
        binder.httpClientFactory = new OkHttpClient();
        binder.cpuWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "listen:ondemand");
        // Reference counting is off, so a single release frees the lock however many acquires came
        // before it.
        binder.cpuWakeLock.setReferenceCounted(false);
        binder.wifiWakeLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "listen:ondemand");
        binder.wifiWakeLock.setReferenceCounted(false);
        // The database helper is a process-wide singleton, created on first use and reused by
        // later service instances. Its database is opened once and kept open.
        if (OnDemandDbHelper.instance == null) {
            OnDemandDbHelper.instance = new OnDemandDbHelper(getApplicationContext());
        }
        binder.dbHelper = OnDemandDbHelper.instance;
        if (binder.dbHelper.database == null) {
            binder.dbHelper.database = binder.dbHelper.getWritableDatabase();
        }
        // If the application does not implement AudioEventListener, application stays null and the
        // binder's state reports are dropped.
        if (getApplication() instanceof AudioEventListener) {
            binder.application = (AudioEventListener) getApplication();
        }
        // Without READ_PHONE_STATE no listener is registered, so calls do not pause playback.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(new PhoneCallPauseListener(binder), PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The binder keeps the remote control so playback code can reach it, and the registrar
        // attaches it to the audio manager.
        binder.remoteClient = new RemoteClient(this);
        RemoteControlRegistrar.registerRemoteClient((AudioManager) getSystemService(Context.AUDIO_SERVICE), binder.remoteClient);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Teardown is left to the binder before the service itself is destroyed.
        binder.stopAndDestroy();
        super.onDestroy();
    }
}
