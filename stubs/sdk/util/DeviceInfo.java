package util;

import android.content.Context;
import android.os.Build;

/** Part of the replacement for the bundled audience SDK: the device facts its requests carry. */
public final class DeviceInfo {

    public static String deviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String osVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
