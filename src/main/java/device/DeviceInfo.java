package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class DeviceInfo {

    /**
     * True on a 2G mobile connection.
     */
    public static boolean isLowBandwidth(final Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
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

    /**
     * HLS by mime type, or by an .m3u8 path when the mime type is not given.
     */
    public static boolean isHlsStream(final String mimeType, final String url) {
        if (mimeType != null && !mimeType.isEmpty()) {
            return mimeType.equalsIgnoreCase("application/x-mpegURL") || mimeType.equalsIgnoreCase("application/vnd.apple.mpegurl");
        }
        final String path = url == null ? null : Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }
}
