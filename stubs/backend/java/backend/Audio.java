package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Replacement for the stations' stream hosts (not the real ones): audio it makes itself, a sine
 * tone as 16-bit mono PCM WAV.
 * /audio/live/NAME: a live stream that never ends. A client that sends "Icy-MetaData: 1" gets
 * icy-metaint and, every second of audio, a StreamTitle block; every other block also carries an
 * in-stream advert break (durationMilliseconds, insertionType, oblenoContext). Songs the station
 * skipped (PlayoutHandler) are passed over.
 * /audio/ondemand/NAME.wav?seconds=N: an episode file of N seconds (3 by default) that honours Range.
 * Any other path answers 404.
 */
final class Audio implements HttpHandler {
    static final int RATE = 8000;
    static final int BYTES_PER_SECOND = RATE * 2;
    static final int ADVERT_MS = 15000;

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/audio/live/") && path.length() > "/audio/live/".length()) {
                live(exchange, path.substring("/audio/live/".length()));
            } else if (path.startsWith("/audio/ondemand/") && path.endsWith(".wav")) {
                onDemand(exchange, path.substring("/audio/ondemand/".length()));
            } else {
                Backend.send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static void live(final HttpExchange exchange, final String station) throws IOException {
        final boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("icy-name", station);
        if (icy) {
            exchange.getResponseHeaders().set("icy-metaint", String.valueOf(BYTES_PER_SECOND));
        }
        exchange.sendResponseHeaders(200, 0);
        final OutputStream out = exchange.getResponseBody();
        try {
            final byte[] header = wavHeader(0xFFFFFFFFL - 36);
            out.write(header);
            // The header counts as audio for the metadata interval, as it would for a relayed file.
            int sinceMetadata = header.length;
            long sample = 0;
            int block = 0;
            while (true) {
                final int samples = (BYTES_PER_SECOND - sinceMetadata) / 2;
                out.write(tone(sample, samples, 500));
                sample += samples;
                sinceMetadata = 0;
                if (icy) {
                    out.write(metadata(exchange, station, block++));
                }
            }
        } catch (final IOException closedByClient) {
            // The player went away: the stream ends here.
        }
    }

    /**
     * One ICY metadata block: a length byte in units of 16, then the text padded with zeros.
     */
    static byte[] metadata(final HttpExchange exchange, final String station, final int block) {
        final String host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        final StringBuilder text = new StringBuilder()
                .append("StreamTitle='").append(station).append(" - Song ").append(block + 1 + PlayoutHandler.skips(station)).append("';")
                .append("StreamUrl='http://").append(host).append("/events/").append(station).append('/').append(block + 1).append("';");
        if (block % 2 == 0) {
            text.append("durationMilliseconds='").append(ADVERT_MS).append("';")
                    .append("insertionType='midroll';")
                    .append("oblenoContext='").append(Base64.getEncoder().encodeToString((station + ":" + block).getBytes(StandardCharsets.UTF_8))).append("';");
        }
        final byte[] bytes = text.toString().getBytes(StandardCharsets.US_ASCII);
        final int units = (bytes.length + 15) / 16;
        final byte[] out = new byte[1 + units * 16];
        out[0] = (byte) units;
        System.arraycopy(bytes, 0, out, 1, bytes.length);
        return out;
    }

    private static void onDemand(final HttpExchange exchange, final String name) throws IOException {
        final String query = exchange.getRequestURI().getQuery();
        int seconds = 3;
        if (query != null && query.startsWith("seconds=")) {
            seconds = Integer.parseInt(query.substring("seconds=".length()));
        }
        final long length = 44 + (long) seconds * BYTES_PER_SECOND;
        final byte[] header = wavHeader(length - 44);
        // Each file has its own pitch, from tones that repeat every second; bytes are made as they are sent.
        final byte[] second = tone(0, RATE, 400 + 100 * Math.abs(name.hashCode() % 5));

        long start = 0;
        long end = length - 1;
        final String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            final String[] bounds = range.substring("bytes=".length()).split("-", -1);
            start = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) {
                end = Math.min(end, Long.parseLong(bounds[1]));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            final byte[] chunk = new byte[8192];
            for (long offset = start; offset <= end; ) {
                final int count = (int) Math.min(chunk.length, end - offset + 1);
                for (int i = 0; i < count; i++, offset++) {
                    chunk[i] = offset < 44 ? header[(int) offset] : second[(int) ((offset - 44) % second.length)];
                }
                out.write(chunk, 0, count);
            }
        } catch (final IOException closedByClient) {
            // The player stopped reading, for example to seek.
        }
    }

    /**
     * A RIFF/WAVE header for 16-bit mono PCM at RATE with dataSize bytes of samples.
     */
    static byte[] wavHeader(final long dataSize) {
        final byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, dataSize + 36);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, RATE);
        putInt(h, 28, BYTES_PER_SECOND);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    /**
     * count samples of a sine at frequency Hz, starting at sample number first.
     */
    static byte[] tone(final long first, final int count, final int frequency) {
        final byte[] out = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            final short value = (short) (Math.sin(2 * Math.PI * frequency * (first + i) / RATE) * 8000);
            out[2 * i] = (byte) value;
            out[2 * i + 1] = (byte) (value >> 8);
        }
        return out;
    }

    private static void put(final byte[] target, final int offset, final String text) {
        System.arraycopy(text.getBytes(StandardCharsets.US_ASCII), 0, target, offset, 4);
    }

    private static void putInt(final byte[] target, final int offset, final long value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
