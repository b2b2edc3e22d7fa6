/*
 * Receives the text-to-speech engine's init status through TtsManager and only logs it.
 */
package com.renvolia.framework.androidauto;

import app.util.AppLog;

import tts.TtsManager;

public final class TtsInitListener implements TtsManager.InitListener {

    @Override
    public void onInit(int status) {
        AppLog.d("TTS init status: " + status);
    }

}
