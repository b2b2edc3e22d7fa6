/*
 * Serves two unrelated roles. As a Task success continuation, it stores a newly fetched messaging
 * token and announces the token when it changes. As a listener event, it forwards load information
 * to onLoadEvent. The continuation path gets the shared token store, works out the app's subtype
 * and version name, and writes a JSON record under the store lock. It then compares the token with
 * the cached entry and returns the token as a completed Task.
 */
package app.playback.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import appcore.AppInstance;
import com.google.android.exoplayer2.util.ListenerSet;
import loading.LoadData;
import loading.LoadInfo;
import messagingcore.AppVersionInfo;
import messagingcore.IntentDispatcher;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

// The three fields are shared by both callbacks and hold different values for each.
public final class TokenRegistration
implements ListenerSet.Event,
SuccessContinuation {
    /**
     * For then, the three fields must be a FirebaseMessaging, a sender string and a cached token
     * entry. For invoke, they must be an EventContext, a LoadInfo and a LoadData.
     */
    public final Object messaging;
    public final Object senderId;
    public final Object cachedToken;

    public TokenRegistration(Object messaging, Object senderId, Object cachedToken) {
        this.messaging = messaging;
        this.senderId = senderId;
        this.cachedToken = cachedToken;
    }

    // Stores the new token and, if it changed, broadcasts it for the default app.
    @Override
    public final Task then(Object object) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.messaging;
        String sender = (String) this.senderId;
        com.google.firebase.messaging.a_2.a_3 previousToken = (com.google.firebase.messaging.a_2.a_3) this.cachedToken;
        String token = (String) object;
        Context context = firebaseMessaging.d;
        com.google.firebase.messaging.a_2 store;
        // Creates the process-wide token store lazily under a class lock, so concurrent
        // continuations share one instance instead of each creating its own.
        synchronized (FirebaseMessaging.class) {
            if (FirebaseMessaging.n == null) {
                FirebaseMessaging.n = new com.google.firebase.messaging.a_2(context);
            }
            store = FirebaseMessaging.n;
        }
        AppInstance app = firebaseMessaging.a;
        app.verifyActive();
        // The default app uses an empty subtype, while any other app keys its entry by its
        // persistence key. Because the storage key below combines subtype and sender, apps with
        // the same sender get separate entries.
        String subtype = "[DEFAULT]".equals(app.name) ? "" : firebaseMessaging.a.persistenceKey();
        AppVersionInfo versionInfo = firebaseMessaging.k;
        String appVersion;
        // Locking the version info makes the null check and the load happen together, so two
        // callers cannot both see null and load at the same time.
        synchronized (versionInfo) {
            if (versionInfo.versionName == null) {
                versionInfo.load();
            }
            appVersion = versionInfo.versionName;
        }
        // Writing under the store's lock keeps the JSON build and the preferences commit together
        // when several writers run at once.
        synchronized (store) {
            long timestamp = System.currentTimeMillis();
            int tokenConstant = com.google.firebase.messaging.a_2.a_3.e;
            String serialized;
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("token", token);
                jSONObject.put("appVersion", appVersion);
                jSONObject.put("timestamp", timestamp);
                serialized = jSONObject.toString();
            }
            catch (JSONException exception) {
                // If building the JSON fails, serialized becomes null and nothing is written, but
                // the token is still compared and returned below.
                exception.toString();
                serialized = null;
            }
            if (serialized != null) {
                SharedPreferences.Editor editor = store.a_5.edit();
                // commit writes synchronously, so the record is persisted before the broadcast
                // check below runs.
                editor.putString(com.google.firebase.messaging.a_2.a(subtype, sender), serialized);
                editor.commit();
            }
        }
        // A null cached entry counts as a change, so a first token always reaches the broadcast
        // path, while a cached token equal to the new one skips it.
        if (previousToken == null || !token.equals(previousToken.a)) {
            AppInstance currentApp = firebaseMessaging.a;
            currentApp.verifyActive();
            // Only the default app broadcasts the NEW_TOKEN intent, and tokens for other apps are
            // stored without any broadcast.
            if ("[DEFAULT]".equals(currentApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    firebaseMessaging.a.verifyActive();
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", token);
                new IntentDispatcher(firebaseMessaging.d).dispatch(intent);
            }
        }
        // The token is returned as an already-completed Task, so the continuation chain resolves
        // to the new token right away.
        return Tasks.forResult(token);
    }

    @Override
    public final void invoke(Object receiver) {
        // In the listener role, the same three fields are read again as the context, the request
        // info and the load data.
        PlaybackEventListener.EventContext eventContext = (PlaybackEventListener.EventContext) this.messaging;
        LoadInfo loadInfo = (LoadInfo) this.senderId;
        LoadData loadData = (LoadData) this.cachedToken;
        ((PlaybackEventListener) receiver).onLoadEvent(eventContext, loadInfo, loadData);
    }
}
