/*
 * Keeps one shared linking state for the app and refreshes it from the configuration each time
 * getInstance runs.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

/**
 * Linking the listener's account with the voice assistant through the linking page named in the
 * configuration. status: 0 no linking offered, 1 offered, 2 linked. pendingSession is the linking
 * page opened and not yet returned from; resumeSession finishes it when the listener comes back.
 */
public class AlexaManager {
    private static AlexaManager instance = null;
    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    public int status = 0;
    public String pendingSession;

    public static AlexaManager getInstance() {
        if (instance == null) {
            instance = new AlexaManager();
        }
        // Linked is kept once reached; otherwise status follows whether the configuration
        // currently names a linking page.
        if (instance.status != 2) {
            instance.status = instance.getLinkingUrl() != null ? 1 : 0;
        }
        return instance;
    }

    private String getLinkingUrl() {
        return app.globalConfigFeed.getValue(ApiUrls.appCode, "alexaAccountLinkingUrl");
    }

    public Intent createIntent(Context context) {
        // The app's authorization value is URI-encoded into the token query parameter, and the
        // full URL is kept as pendingSession before the intent opens it.
        pendingSession = getLinkingUrl() + "?token=" + Uri.encode(app.getXAuthorization());
        return new Intent(Intent.ACTION_VIEW, Uri.parse(pendingSession));
    }

    public void resumeSession() {
        AppLog.d("ALX resumeSession(" + pendingSession + ")");
        // Clears the pending page and marks the account linked, a status that getInstance then no
        // longer recomputes.
        pendingSession = null;
        status = 2;
    }
}
