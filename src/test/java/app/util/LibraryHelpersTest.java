/*
 * Checks two static helpers of LibraryHelpers: reading a PCR from a fixed twelve-byte packet for a
 * given PID, and picking an effective ad unit id from a JSON map whose keys are ad formats and
 * whose values are ordered lists of entries.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.util.ParsableByteArray;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    /**
     * Only the sixth byte varies, so each assertion compares the same packet with one flags byte
     * changed.
     */
    static ParsableByteArray packet(int flagsByte) {
        return new ParsableByteArray(new byte[] {0x47, 0x41, 0x00, 0x30, 7, (byte) flagsByte, 0, 0, 0, 1, (byte) 0x80, 0});
    }

    @Test
    public void pcrIsReadOnlyFromItsPidsAdaptationField() {
        assertEquals(3L, LibraryHelpers.readPcrFromPacket(packet(0x10), 0, 0x100));
        // -9223372036854775807 is ExoPlayer's C.TIME_UNSET, returned when the asked PID does not
        // match the packet or when the flags byte is zero.
        assertEquals(-9223372036854775807L, LibraryHelpers.readPcrFromPacket(packet(0x10), 0, 0x101));
        assertEquals(-9223372036854775807L, LibraryHelpers.readPcrFromPacket(packet(0x00), 0, 0x100));
    }

    @Test
    public void adUnitMapsToTheFirstIncludedAndNotExcludedEntry() throws Exception {
        JSONObject map = new JSONObject("{\"banner\":[{\"including\":[\"/123/home\"],\"excluding\":[\"/123/home/live\"],"
                + "\"effective_ad_unit_id\":\"/9/a\"},{\"including\":[\"/123/\"],\"effective_ad_unit_id\":\"/9/b\"}]}");
        // The first entry's including prefix matches and its excluding one does not, so '/9/a'
        // wins; '/123/home/live' is excluded there and falls to the second entry.
        assertEquals("/9/a", LibraryHelpers.findEffectiveAdUnitId("/123/home/shows", "banner", map));
        assertEquals("/9/b", LibraryHelpers.findEffectiveAdUnitId("/123/home/live", "banner", map));
        // A format missing from the map yields an empty string.
        assertEquals("", LibraryHelpers.findEffectiveAdUnitId("/123/HOME", "interstitial", map));
        // The entry whose pattern is '[' does not match although the id contains that character,
        // so the lookup moves on to the next entry.
        assertEquals("/9/b", LibraryHelpers.findEffectiveAdUnitId("/123/x[", "banner", new JSONObject(
                "{\"banner\":[{\"including\":[\"[\"],\"effective_ad_unit_id\":\"/9/z\"},{\"including\":[\"/123\"],\"effective_ad_unit_id\":\"/9/b\"}]}")));
    }
}
