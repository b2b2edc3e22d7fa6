/*
 * Feeds user data to UserDataStore and checks the hashes UserDataHasher keeps per field and the
 * copy saved to shared preferences.
 */
package appevents;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Utility;

@RunWith(RobolectricTestRunner.class)
public class UserDataStoreTest {

    /**
     * Pairs alternate arguments into key and value in the given order; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    static void store(String... keysAndValues) {
        HashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        UserDataStore.storeUserData(map);
    }

    @Test
    public void hashesAreKeptFiveAtMostPerFieldAndSaved() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        new UserDataStore(context);
        // The padded email and the later plain one hash alike, so em ends with a single hash.
        store("em", " ann@example.com ", "ph", "7946");
        store("em", "ann@example.com", "fn", "Ann");
        // Five more phones after '7946' make six; only five stay, the oldest dropped, so the list
        // starts with the hash of '01'.
        for (int i = 1; i <= 5; i++) {
            store("ph", "0" + i);
        }

        assertEquals(Utility.hash("ann@example.com"), UserDataHasher.INSTANCE.getHashedUserData().get("em"));
        assertEquals(Utility.hash("Ann"), UserDataHasher.INSTANCE.getHashedUserData().get("fn"));
        String phones = UserDataHasher.INSTANCE.getHashedUserData().get("ph");
        assertEquals(5, phones.split(",").length);
        assertEquals(Utility.hash("01"), phones.split(",")[0]);

        CountDownLatch saved = new CountDownLatch(1);
        // Waits up to five seconds for a task queued on com.facebook.a_2.a() to run before the
        // saved preferences are read.
        com.facebook.a_2.a().execute(saved::countDown);
        saved.await(5, TimeUnit.SECONDS);
        JSONObject json = new JSONObject(context.getSharedPreferences(UserDataHasher.PREFERENCES, Context.MODE_PRIVATE)
                .getString(UserDataHasher.KEY, "{}"));
        assertEquals(phones, json.getString("ph"));
    }
}
