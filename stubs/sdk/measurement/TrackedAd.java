package measurement;

import com.obleno.obfuscated.l1.a_2;

/** Part of the ad SDK's replacement: a measured ad, by id, with its publisher. */
public final class TrackedAd {
    public final String id;
    public final a_2 publisher;

    public TrackedAd(String id, a_2 publisher) {
        this.id = id;
        this.publisher = publisher;
    }
}
