/*
 * Logs each buffering percentage the media player reports, for debugging advert audio, and changes
 * no state.
 */
package com.renvolia.framework.controller.activity;

import android.media.MediaPlayer;

import app.util.AppLog;

public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        AppLog.d("onBufferingUpdate (" + percent + "%)");
    }
}
