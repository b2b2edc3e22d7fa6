/*
 * Creates one StreamingPlayerBinder when the service starts and wires in the service, application
 * context, stream notification and HTTP client. Every bind returns that same binder.
 */
package com.renvolia.framework.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ondemand.AudioEventListener;
import notification.StreamPlayerNotification;
import okhttp3.OkHttpClient;

/**
 * Hosts the live-stream binder, with its notification and HTTP client. An application that listens for AudioEvents gets its reports.
 */
public class StreamingService extends Service {
    public StreamingPlayerBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new StreamingPlayerBinder(this);
        binder.service = this;
        binder.appContext = getApplicationContext();
        binder.playerNotification = new StreamPlayerNotification(this);
        binder.httpClientFactory = new OkHttpClient();
        // Otherwise application stays null, so the binder's notifyState sends nothing.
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
        // stop runs first so a pending reconnect or buffering timeout cannot fire after release.
        binder.stop();
        binder.release();
        super.onDestroy();
    }
}
