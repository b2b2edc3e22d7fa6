package com.renvolia.framework.controller.activity;

import android.media.MediaPlayer;

import com.google.android.gms.internal.ads.r0_2;

/**
 * Only logs player info events. Returning false marks them as not handled.
 */
public final class InfoListener implements MediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        r0_2.f("onInfo [" + what + "] with extra [" + extra + "]");
        return false;
    }
}
