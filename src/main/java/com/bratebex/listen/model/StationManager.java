/*
 * Single shared point for setting the current station, which it stores on the application, and for
 * deriving playback choices from it. Each check reads the application's currentStation afresh, so
 * the checks follow any change made there.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import device.DeviceInfo;

/** The current station and the choices that follow from it: stream quality, HLS, live position. */
public class StationManager {
    private static StationManager instance;

    /** False while an HLS station plays behind its live edge. */
    public boolean live = true;

    public static synchronized StationManager getInstance() {
        if (instance == null) {
            instance = new StationManager();
        }
        return instance;
    }

    private ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    public void setCurrentStation(StationItem station) {
        app().currentStation = station;
        // A new station always starts at the live edge.
        resetHlsInfo();
    }

    public void resetHlsInfo() {
        live = true;
    }

    /** High quality unless the connection is a mobile one. */
    public boolean isHq() {
        return !DeviceInfo.isLowBandwidth(app());
    }

    public boolean isHls() {
        StationItem station = app().currentStation;
        // The URL checked matches the chosen quality. A station whose high-quality URL is HLS but
        // whose low-quality URL is not counts as HLS only on a high-bandwidth connection.
        String url = station == null ? null : (isHq() ? station.getHqUrl() : station.getLqUrl());
        return url != null && url.contains(".m3u8");
    }

    public boolean isLive() {
        return live;
    }

    public boolean isHlsDvrSkipEnabled() {
        StationItem station = app().currentStation;
        // DVR skipping needs both an HLS stream at the current quality and hlsDvrSkip set to
        // "yes".
        return station != null && isHls() && "yes".equalsIgnoreCase(station.getAttribute("hlsDvrSkip"));
    }

    public boolean isRcsSkipEnabled() {
        StationItem station = app().currentStation;
        // Unlike the DVR check, RCS skipping does not depend on the stream format.
        return station != null && "yes".equalsIgnoreCase(station.getAttribute("rcsSkip"));
    }
}
