/*
 * Checks TokenRegistration as the success step of a finished token task. It returns the token,
 * stores it as JSON with the app version under a key made from the app name and sender, and
 * broadcasts NEW_TOKEN only for the default app and only when the token is not already the cached
 * one.
 */
package app.playback.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import appcore.AppInstance;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.a_2;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRegistrationTest {

    static Object save(FirebaseMessaging messaging, String token, a_2.a_3 cached) {
        // Runnable::run runs the continuation on the calling thread, so getResult is ready without
        // any waiting.
        Task<Object> saved = Tasks.forResult((Object) token).onSuccessTask(Runnable::run, new TokenRegistration(messaging, "sender", cached));
        return saved.getResult();
    }

    @Test
    public void aTokenIsStoredPerAppAndSenderAndBroadcastOnlyWhenTheDefaultAppsChanged() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FirebaseMessaging messaging = new FirebaseMessaging(app, new AppInstance("[DEFAULT]"));

        assertEquals("token-1", save(messaging, "token-1", null));
        SharedPreferences store = FirebaseMessaging.n.a_5;
        JSONObject stored = new JSONObject(store.getString(a_2.a("", "sender"), null));
        assertEquals("token-1", stored.getString("token"));
        assertEquals("1.0", stored.getString("appVersion"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.google.firebase.messaging.NEW_TOKEN", sent.get(0).getAction());
        assertEquals("token-1", sent.get(0).getStringExtra("token"));

        // A cached entry with the same token keeps the broadcast count at one. A second app gets
        // its own stored entry and no broadcast.
        assertEquals("token-1", save(messaging, "token-1", new a_2.a_3("token-1")));
        save(new FirebaseMessaging(app, new AppInstance("other")), "token-2", null);
        assertEquals("token-2", new JSONObject(store.getString(a_2.a("other", "sender"), null)).getString("token"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }
}
