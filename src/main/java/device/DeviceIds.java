/*
 * Reads the "deviceId" entry from the application's prefs; the application context must be a
 * MainApplication or the cast fails.
 */
package device;

import android.content.Context;

import com.renvolia.framework.controller.MainApplication;

/** The app's own device id, kept in its settings store. */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static String getDeviceId(Context context) {
        return ((MainApplication) context.getApplicationContext()).prefs.readString("deviceId");
    }
}
