/*
 * Singleton that builds the audience SDK client and starts it, logging the outcome. The device id
 * fills both id arguments, and the server is the backend base URL plus "welredor/".
 */
package com.bratebex.listen.model.welredor;

import android.annotation.SuppressLint;
import android.content.Context;

import app.api.ApiUrls;

import app.util.AppLog;
import com.welredor.android.Welredor;

/**
 * Holds the audience SDK for the app: started when the app starts, for the listener's device id, against
 * the SDK's server beside the app's own backend.
 */
public class WelredorManager {
    private static WelredorManager instance = null;
    private Welredor welredor;

    public static WelredorManager getInstance() {
        if (instance == null) {
            instance = new WelredorManager();
        }
        return instance;
    }

    @SuppressLint("CheckResult")
    public void start(Context context, String deviceId) {
        welredor = new Welredor(context, ApiUrls.baseUrl + "welredor/", ApiUrls.appCode, deviceId, deviceId, ApiUrls.regionCode);
        // Until start has run, getWelredor returns null; each call to start replaces the client.
        welredor.start().subscribe(engine -> AppLog.d("Audience SDK started"), error -> AppLog.w("Audience SDK failed to start: " + error));
    }

    public Welredor getWelredor() {
        return welredor;
    }
}
