package com.renvolia.framework.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import app.ondemand.AudioEventListener;
import app.ondemand.OnDemandDbHelper;
import notification.PlayerNotification;
import okhttp3.OkHttpClient;

/**
 * Hosts the on-demand binder, with its notification, locks, HTTP client and position store.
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
        binder.cpuWakeLock.setReferenceCounted(false);
        binder.wifiWakeLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "listen:ondemand");
        binder.wifiWakeLock.setReferenceCounted(false);
        if (OnDemandDbHelper.instance == null) {
            OnDemandDbHelper.instance = new OnDemandDbHelper(getApplicationContext());
        }
        binder.dbHelper = OnDemandDbHelper.instance;
        if (binder.dbHelper.database == null) {
            binder.dbHelper.database = binder.dbHelper.getWritableDatabase();
        }
        if (getApplication() instanceof AudioEventListener) {
            binder.application = (AudioEventListener) getApplication();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stopAndDestroy();
        super.onDestroy();
    }
}
