package com.renvolia.framework.androidauto;

import com.google.android.gms.internal.ads.r0_2;

import tts.TtsManager;

/**
 * Logs the text-to-speech init status and takes no other action.
 */
public final class TtsInitListener implements TtsManager.InitListener {

    @Override
    public void onInit(int status) {
        r0_2.f("TTS init status: " + status);
    }

}
