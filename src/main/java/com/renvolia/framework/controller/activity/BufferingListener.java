package com.renvolia.framework.controller.activity;

import android.media.MediaPlayer;

import com.google.android.gms.internal.ads.r0_2;

/**
 * Only logs buffering progress, given as a percentage of the stream.
 */
public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    @Override
    public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
        r0_2.f("onBufferingUpdate (" + percent + "%)");
    }
}
