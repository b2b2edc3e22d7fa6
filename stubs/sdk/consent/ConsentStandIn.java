package consent;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the consent platform (the CMP behind SourcepointManager): it shows no message and
 * reports the listener's choice as made, with consent to no vendor; only a test's own call to
 * setConsentedVendorsForTest changes that.
 */
public final class ConsentStandIn {

    public interface Listener {
        void onConsentReady(Set<String> consentedVendors);
    }

    private static final Set<String> consentedVendors = new HashSet<>();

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
