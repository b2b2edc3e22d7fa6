/*
 * Logs each info code and extra the media player reports, and returns false, which marks the event
 * as not handled.
 */
package com.renvolia.framework.controller.activity;

import android.media.MediaPlayer;

import app.util.AppLog;

public final class InfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        AppLog.d("onInfo [" + what + "] with extra [" + extra + "]");
        return false;
    }
}
