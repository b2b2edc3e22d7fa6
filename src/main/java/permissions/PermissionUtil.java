/*
 * Wraps ContextCompat.checkSelfPermission. Callers compare the returned int with
 * PackageManager.PERMISSION_GRANTED rather than treating it as a boolean.
 */
package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
