/*
 * Static network and device checks. Every network check goes through activeNetwork, so a missing
 * connectivity service or no active network makes each of them false.
 */
package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** Network and device facts for the player and the analytics. */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service gives null, which every caller treats as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True on a 2G mobile connection.
     */
    public static boolean isLowBandwidth(final Context context) {
        final NetworkInfo info = activeNetwork(context);
        // Wi-Fi, any other non-mobile network, or no network is never low bandwidth.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only these older mobile subtypes count; 3G, LTE and unknown subtypes fall to default and
        // give false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context, Class<?> caller) {
        try {
            // Any failure, such as the package not being found, gives "unknown" instead of an
            // exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * HLS by mime type, or by an .m3u8 path when the mime type is not given.
     */
    public static boolean isHlsStream(final String mimeType, final String url) {
        // A given mime type decides alone, ignoring case: "video/mp4" is false even for a URL
        // whose path ends in .m3u8.
        if (mimeType != null && !mimeType.isEmpty()) {
            return mimeType.equalsIgnoreCase("application/x-mpegURL") || mimeType.equalsIgnoreCase("application/vnd.apple.mpegurl");
        }
        // Only the path is checked, so a query does not hide the extension: /live.M3U8?t=1 has
        // path /live.M3U8, which matches once lowercased.
        final String path = url == null ? null : Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }
}
