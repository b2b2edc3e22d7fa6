/*
 * Checks under Robolectric which tracker OmsdkTrackerFactory builds for each f_2 value, which
 * resources it adds when OMSDK testing is on, and that its shared instance is made only once. Each
 * factory gets its own OmsdkSettings built from the same f_2 value. After every test, reset turns
 * the testing flag off and clears the shared instance, so neither leaks into the next test.
 */
package ads.omsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.obleno.common.Utils;
import com.obleno.obfuscated.f1.f_2;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.omsdk.model.VerificationScriptResource;
import ads.omsdk.tracker.ApiFramework;
import ads.omsdk.tracker.OmsdkSettings;
import ads.omsdk.tracker.OmsdkTracker;
import ads.omsdk.video.VideoTracker;

@RunWith(RobolectricTestRunner.class)
public class OmsdkTrackerFactoryTest {
    final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void reset() {
        Utils.INSTANCE.setEnablOmsdkTesting(false);
        OmsdkTrackerFactory.instance = null;
    }

    /**
     * Builds a new list on each call, so the equality checks below hold only if resources compare
     * by value.
     */
    static ArrayList<VerificationScriptResource> scripts() throws Exception {
        ArrayList<VerificationScriptResource> scripts = new ArrayList<>();
        scripts.add(new VerificationScriptResource("vendor", new URL("https://verify.example/script.js"), "params"));
        return scripts;
    }

    OmsdkTrackerFactory factory(f_2 creativeType) {
        return new OmsdkTrackerFactory(new OmsdkSettings(context, new ads.config.Interpreter(creativeType)), creativeType);
    }

    @Test
    public void audioAndVideoGetTheirTrackersAndOtherCreativesAreRefused() throws Exception {
        OmsdkTracker audio = factory(f_2.AUDIO).createTracker(scripts(), ApiFramework.OMID);
        assertTrue(audio instanceof ads.omsdk.audio.Interpreter);
        // With testing off, the audio tracker keeps exactly the scripts it was given.
        assertEquals(scripts(), audio.getResources());

        OmsdkTracker video = factory(f_2.VIDEO).createTracker(scripts(), ApiFramework.OMID);
        assertTrue(video instanceof VideoTracker);

        assertThrows(UnsupportedOperationException.class, () -> factory(f_2.HTML_DISPLAY).createTracker(scripts(), ApiFramework.OMID));
    }

    @Test
    public void testingAddsTheValidationAndCertificationScriptsFirst() throws Exception {
        Utils.INSTANCE.setEnablOmsdkTesting(true);
        List<VerificationScriptResource> resources = factory(f_2.AUDIO).createTracker(scripts(), ApiFramework.OMID).getResources();

        // With testing on, two resources follow the given script: first one with no vendor key,
        // then one with a fixed vendor key and params.
        assertEquals(3, resources.size());
        assertEquals(scripts().get(0), resources.get(0));
        assertEquals(null, resources.get(1).getVendorKey());
        assertEquals("iabtechlab.com-omid", resources.get(2).getVendorKey());
        assertEquals("iabtechlab-obleno", resources.get(2).getParams());
    }

    @Test
    public void theSharedFactoryBuildsTrackersForTheNetworksCreativeType() throws Exception {
        OmsdkTrackerFactory shared = OmsdkTrackerFactory.getInstance(context, new ads.config.Interpreter(f_2.VIDEO));

        assertTrue(shared.createTracker(scripts(), ApiFramework.OMID) instanceof VideoTracker);
        // A second call with AUDIO still returns the first factory, so the first f_2 value given
        // wins until the instance is cleared.
        assertSame(shared, OmsdkTrackerFactory.getInstance(context, new ads.config.Interpreter(f_2.AUDIO)));
    }
}
