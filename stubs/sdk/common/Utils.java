package common;

import android.webkit.WebView;

/** Part of the ad SDK's replacement: calls a script function of an ad's web view with a JSON argument. */
public final class Utils {
    private Utils() {
    }

    public static void invokeJavaScript(WebView webView, String function, String json) {
        webView.evaluateJavascript(function + "(" + json + ")", null);
    }
}
