package consent;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the consent platform (the CMP behind SourcepointManager): it shows no message and
 * reports the choice a listener makes with Accept, consent to every vendor of its vendor list;
 * only a test's own call to setConsentedVendorsForTest changes that.
 */
public final class ConsentStandIn {

    public interface Listener {
        void onConsentReady(Set<String> consentedVendors);
    }

    /** The vendors the consent message lists. */
    public static final Set<String> VENDORS = Collections.singleton("covatic");
    private static final Set<String> consentedVendors = new HashSet<>(VENDORS);

    public final Activity activity;
    private final Listener listener;

    public ConsentStandIn(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static void setConsentedVendorsForTest(Set<String> vendors) {
        consentedVendors.clear();
        consentedVendors.addAll(vendors);
    }

    public void loadMessage() {
        listener.onConsentReady(new HashSet<>(consentedVendors));
    }
}
