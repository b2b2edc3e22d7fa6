/*
 * Checks that CastAnalyticsCallback.onSuccess sets the static field o1.k only when the flags
 * Bundle enables client feature-usage analytics. It also checks that the field is set only once
 * across repeated callbacks.
 */
package app.query.state;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.internal.cast.o1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cast's client analytics as the flags Bundle sets it up. */
@RunWith(RobolectricTestRunner.class)
public class CastAnalyticsCallbackTest {

    @Test
    public void flagsDecideWhatIsSetUpAndTheReporterIsMadeOnce() {
        Context context = ApplicationProvider.getApplicationContext();
        // The field is static and outlives each test, so it is cleared before the first check.
        o1.k = null;
        new CastAnalyticsCallback((Object) new xc.b_2(context)).onSuccess(new Bundle());
        // An empty Bundle carries no flag, so the field must stay null.
        assertNull("neither flag sets up nothing", o1.k);

        Bundle flags = new Bundle();
        flags.putBoolean("com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED", true);
        new CastAnalyticsCallback((Object) new xc.b_2(context)).onSuccess(flags);
        o1 first = o1.k;
        assertNotNull(first);
        // A second callback with the same flag must leave the object set by the first in place,
        // which assertSame checks by identity.
        new CastAnalyticsCallback((Object) new xc.b_2(context)).onSuccess(flags);
        assertSame(first, o1.k);
    }
}
