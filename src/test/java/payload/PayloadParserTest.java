/*
 * Checks PayloadParser against hand-built inputs: base64 values after an |i: marker inside
 * caret-delimited event text, and gzip-compressed values prefixed gzip_. Each result is a pair.
 * Its first part is the decoded text, with http turned into https when the parser is built with
 * true. Its second part is true in these inputs when caret event markers are present.
 */
package payload;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadParserTest {

    static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static String b64(String text) {
        return b64(text.getBytes(StandardCharsets.UTF_8));
    }

    static String gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // Base64 is applied twice over the gzip bytes, the encoding the gzip_ inputs below are
        // built with.
        return b64(b64(out.toByteArray()));
    }

    @Test
    public void entriesAndValuesDecodeAndWebUrlsTurnHttps() throws Exception {
        PayloadParser https = new PayloadParser(true);
        String entries = "^ev1^|i:" + b64("http://ads.example/track?id=7") + "^ev2^";
        // With https on, the http address is rewritten, and the carets around the entry make the
        // second part true.
        assertEquals(new Pair<>("https://ads.example/track?id=7", true), https.parseEntries(entries));
        assertEquals(new Pair<>("http://ads.example/track?id=7", false),
                new PayloadParser(false).parseEntries("|i:" + b64("http://ads.example/track?id=7")));
        // Text that is not an address comes back as it is.
        assertEquals(new Pair<>("plain text", false), https.parseEntries("|i:" + b64("plain text")));
        // Event text with no |i: entry gives a null value.
        assertEquals(new Pair<>(null, true), https.parseEntries("^only^events^"));

        // The base64 value itself holds a gzip_ entry, so decoding nests: base64, then gzip, then
        // the address.
        assertEquals(new Pair<>("https://ads.example/z", false),
                https.decodeValue("ctx=" + b64("|i:gzip_" + gzip("http://ads.example/z"))));
        assertEquals(new Pair<>("https://ads.example/g", true),
                https.decodeValue("ctx=gzip_" + gzip("e1^|i:" + b64("https://ads.example/g"))));
        // Undecodable data after gzip_ gives null and false rather than an exception.
        assertEquals(new Pair<>(null, false), https.decodeValue("ctx=gzip_%%%"));
    }

    @Test
    public void durationIsMillisecondsAfterTheKeyAndZeroWhenMalformed() {
        // The number after duration= is milliseconds: 2500 gives 2.5 seconds, while a value with a
        // unit suffix gives 0.
        assertEquals(2.5, PayloadParser.Companion.parseDuration("duration=2500"), 0.0);
        assertEquals(0.0, PayloadParser.Companion.parseDuration("duration=2.5s"), 0.0);
    }
}
