package com.bratebex.listen.model.welredor;

import app.api.SegmentsManager;

/**
 * Holds the audience SDK's handle for the app: the segments it reports for the listener.
 */
public class WelredorManager {
    private static WelredorManager instance = null;

    public static WelredorManager getInstance() {
        if (instance == null) {
            instance = new WelredorManager();
        }
        return instance;
    }

    public SegmentsManager getWelredor() {
        return SegmentsManager.getInstance();
    }
}
