/*
 * Wraps two platform calls so callers get null or an unchecked exception instead of handling
 * checked ones.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

/** The app's link and version helpers. */
public final class AndroidHelpers {

    private AndroidHelpers() {
    }

    /** The Intent a link stands for (intent:, tel:, mailto:, market: ...), or null if unreadable. */
    public static Intent parseIntent(String url) {
        try {
            // With URI_INTENT_SCHEME an intent: link is unpacked into its own action and extras,
            // while other schemes become a VIEW intent on the link.
            return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app's version name. */
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // The checked exception is rethrown unchecked with it as the cause, so callers need no
            // try.
            throw new IllegalStateException(e);
        }
    }
}
