package util;

import android.content.Context;

import network.NetworkChecker;

/** Part of the replacement for the bundled audience SDK: whether it can work with the network now. */
public final class ContextChecks {

    public static boolean isReady(Context context) {
        return context != null && NetworkChecker.isConnected(context);
    }
}
