package com.obleno.obfuscated.l1;

import android.webkit.WebView;

/**
 * Part of the ad SDK's replacement: an ad's measurement publisher, the web view its scripts run
 * in, its state and the earliest timestamp it accepts (e).
 */
public final class a_2 {
    public enum a_3 {
        AD_STATE_VISIBLE, AD_STATE_NOTVISIBLE
    }

    private final WebView webView;
    public long e;
    public a_3 d;

    public a_2(WebView webView) {
        this.webView = webView;
    }

    public WebView f() {
        return webView;
    }
}
