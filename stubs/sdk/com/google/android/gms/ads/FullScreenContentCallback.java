package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads full-screen callback (play-services-ads cannot be had here):
 * told when a shown interstitial is closed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
