/*
 * register clears the static skip counts that every handler instance shares, so a new server
 * starts at zero. The newest segment is the last whole 10-second period before now: at 1000 s of
 * epoch time it is 99, so the playlist lists segments 34 to 99. init() and segment() build their
 * boxes with box() and bytes(). segment() first measures a moof holding a trun with the same
 * number of fields, so that the real trun's data offset is the moof size plus the 8-byte mdat
 * header.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the stations' playout (not the real one).
 * /hls/NAME/live.m3u8: a live HLS media playlist of this server's own audio (a sine tone, 16-bit
 * mono PCM) by the server's clock: WINDOW fMP4 segments of SEGMENT_SECONDS each, a window of 11
 * minutes for the DVR; /hls/NAME/init.mp4 is its initialisation segment ("sowt" PCM track) and
 * /hls/NAME/N.m4s segment N, which answers 404 until its time has passed.
 * POST /playout/NAME/skip: skips the song the station plays (its live stream's ICY titles move on by
 * one) when the station's init data allow RCS skips ("rcsSkip"); other stations answer 404.
 */
final class PlayoutHandler implements HttpHandler {
    static final int SEGMENT_SECONDS = 10;
    static final int WINDOW = 66;
    static final int SAMPLE_FRAMES = 800;

    private static final Map<String, Integer> skips = new ConcurrentHashMap<>();

    static void register(final HttpServer server) {
        // A new server's stations have skipped nothing yet.
        skips.clear();
        final PlayoutHandler handler = new PlayoutHandler();
        server.createContext("/hls/", handler);
        server.createContext("/playout/", handler);
    }

    /** Songs skipped so far on the station. */
    static int skips(final String station) {
        return skips.getOrDefault(station, 0);
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String[] segments = Requests.segments(exchange);
        try {
            if (exchange.getHttpContext().getPath().equals("/playout/")) {
                if (segments.length == 2 && segments[1].equals("skip") && "POST".equals(exchange.getRequestMethod()) && allowsSkips(segments[0])) {
                    final int skipped = skips.merge(segments[0], 1, Integer::sum);
                    Backend.send(exchange, 200, "application/json", "{\"station\":\"" + segments[0] + "\",\"skipped\":" + skipped + "}");
                } else {
                    Backend.send(exchange, 404, "text/plain", "no such skip");
                }
                return;
            }
            final long newest = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - 1;
            final String file = segments.length == 2 ? segments[1] : "";
            if (file.equals("live.m3u8")) {
                final StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:")
                        .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:").append(newest - WINDOW + 1)
                        .append("\n#EXT-X-MAP:URI=\"init.mp4\"\n");
                for (long n = newest - WINDOW + 1; n <= newest; n++) {
                    playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(n).append(".m4s\n");
                }
                Backend.send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString());
            } else if (file.equals("init.mp4")) {
                send(exchange, init());
            } else if (file.matches("\\d+\\.m4s") && Long.parseLong(file.substring(0, file.length() - 4)) <= newest) {
                send(exchange, segment(Long.parseLong(file.substring(0, file.length() - 4))));
            } else {
                Backend.send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static boolean allowsSkips(final String station) throws IOException {
        for (final JsonElement element : JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray()) {
            final JsonObject init = element.getAsJsonObject().getAsJsonObject("init");
            if (station.equals(element.getAsJsonObject().get("stationCode").getAsString()) && init != null
                    && init.has("rcsSkip") && init.get("rcsSkip").getAsString().equals("yes")) {
                return true;
            }
        }
        return false;
    }

    private static void send(final HttpExchange exchange, final byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/mp4");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** ftyp and moov: one PCM track (16-bit little-endian "sowt", mono, Audio.RATE), fragmented. */
    static byte[] init() {
        final int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        final byte[] sampleEntry = box("sowt", new byte[6], (short) 1, 0, 0, (short) 1, (short) 16, 0, Audio.RATE << 16);
        final byte[] stbl = box("stbl", box("stsd", 0, 1, sampleEntry), box("stts", 0, 0), box("stsc", 0, 0),
                box("stsz", 0, 0, 0), box("stco", 0, 0));
        final byte[] minf = box("minf", box("smhd", 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        final byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, Audio.RATE, 0, (short) 0x55C4, (short) 0),
                box("hdlr", 0, 0, "soun", 0, 0, 0, new byte[1]), minf);
        final byte[] tkhd = box("tkhd", 7, 0, 0, 1, 0, 0, 0, 0, 0, (short) 0x100, (short) 0, matrix, 0, 0);
        final byte[] mvhd = box("mvhd", 0, 0, 0, 1000, 0, 0x10000, (short) 0x100, new byte[10], matrix, new byte[24], 2);
        return bytes(box("ftyp", "iso6", 0, "iso6", "mp41"),
                box("moov", mvhd, box("trak", tkhd, mdia), box("mvex", box("trex", 0, 1, 1, 0, 0, 0))));
    }

    /** moof and mdat of segment n: the tone from n * SEGMENT_SECONDS, in samples of SAMPLE_FRAMES. */
    static byte[] segment(final long n) {
        final int frames = SEGMENT_SECONDS * Audio.RATE;
        final byte[] pcm = Audio.tone(n * frames, frames, 440);
        final byte[] tfhd = box("tfhd", 0x020018, 1, SAMPLE_FRAMES, SAMPLE_FRAMES * 2);
        final byte[] tfdt = box("tfdt", 0x01000000, n * frames);
        final int moofSize = box("moof", box("mfhd", 0, (int) n), box("traf", tfhd, tfdt, box("trun", 1, 0, 0))).length;
        final byte[] trun = box("trun", 1, frames / SAMPLE_FRAMES, moofSize + 8);
        return bytes(box("moof", box("mfhd", 0, (int) n), box("traf", tfhd, tfdt, trun)), box("mdat", pcm));
    }

    /** An ISO box: its size, its type and its fields, written as bytes() writes them. */
    static byte[] box(final String type, final Object... fields) {
        final byte[] body = bytes(fields);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length)
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
    }

    /** Big-endian fields: Integer 4 bytes, Short 2, Long 8, int[] 4 each, String as ASCII, byte[] as is. */
    static byte[] bytes(final Object... fields) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (final Object field : fields) {
            final ByteBuffer buffer = ByteBuffer.allocate(field instanceof int[] ? 4 * ((int[]) field).length : 8);
            if (field instanceof Integer) {
                buffer.putInt((Integer) field);
            } else if (field instanceof Short) {
                buffer.putShort((Short) field);
            } else if (field instanceof Long) {
                buffer.putLong((Long) field);
            } else if (field instanceof int[]) {
                buffer.asIntBuffer().put((int[]) field);
                buffer.position(buffer.capacity());
            } else {
                final byte[] raw = field instanceof String ? ((String) field).getBytes(StandardCharsets.US_ASCII) : (byte[]) field;
                out.write(raw, 0, raw.length);
                continue;
            }
            out.write(buffer.array(), 0, buffer.position());
        }
        return out.toByteArray();
    }
}
