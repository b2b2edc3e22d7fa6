package messagingcore;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for Firebase Messaging's app metadata: the app's version name, loaded from its package. */
public class AppVersionInfo {
    private final Context context;
    public String versionName;

    public AppVersionInfo(Context context) {
        this.context = context;
    }

    public void load() {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
    }
}
