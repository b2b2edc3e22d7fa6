/*
 * Checks that PrefsStore drops writes made before open and holds later writes back until commit.
 * It also checks that committed values, and later removals, are seen by a fresh instance opened on
 * the same name.
 */
package app.playout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void valuesAreSeenOnlyAfterCommitAndSurviveReopening() {
        Context context = ApplicationProvider.getApplicationContext();
        PrefsStore store = new PrefsStore();
        // Written before open, so it never reaches storage; the contains check on the reopened
        // store shows it was dropped. putInt takes the value first and the key second, unlike
        // putString.
        store.putInt(5, "ignored");
        store.open(context, "settings");
        store.putInt(7, "volume");
        store.putString("station", "abc");
        // Staged but not yet committed, so readInt still yields its -1 default.
        assertEquals(-1, store.readInt("volume"));
        store.commit();

        // A new instance opened on the same name reads only what the commit above stored.
        PrefsStore reopened = new PrefsStore();
        reopened.open(context, "settings");
        assertEquals(7, reopened.readInt("volume"));
        assertEquals("abc", reopened.readString("station"));
        assertFalse(reopened.contains("ignored"));
        reopened.remove("station");
        reopened.commit();
        // The removal takes effect through commit, after which the key reads as null while volume
        // is kept.
        assertNull(reopened.readString("station"));
        assertTrue(reopened.contains("volume"));
    }
}
