/*
 * blocks() compares the publish, expiry and highlight times with now as text in the
 * ContentHandler.TIME format. inStream() looks for the first segment starting "oblenoContext=". It
 * takes the segment before it as the zone, the one two before as the duration in milliseconds, and
 * segments[2] as the station. A stations.json entry whose code or id matches swaps in its name,
 * and the last match wins.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Promotions: /blocks?app_code= gives the blocks of blocks.json published and not expired by the
 * server's UTC clock, "highlighted" until highlighted_until, "active" after; /instream/{platform}/
 * {version}/{station}/[{user}/]{durationMs}/{zone}/oblenoContext=.../HQ gives the in-stream event of
 * instream.json for the zone, for that station and duration (an empty reply for an unknown zone).
 */
public final class PromoHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getHttpContext().getPath().equals("/blocks")) {
            blocks(exchange);
        } else {
            inStream(exchange);
        }
    }

    private static void blocks(HttpExchange exchange) throws IOException {
        String appCode = Requests.first(Requests.query(exchange), "app_code");
        String now = LocalDateTime.now(ZoneOffset.UTC).format(ContentHandler.TIME);
        JsonArray data = new JsonArray();
        for (JsonElement element : JsonParser.parseString(Backend.read("blocks.json")).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject block = element.getAsJsonObject().deepCopy();
            if ((appCode == null || appCode.equals(block.get("application_id").getAsString()))
                    && block.get("published_at").getAsString().compareTo(now) <= 0 && block.get("expires_at").getAsString().compareTo(now) > 0) {
                boolean highlighted = !block.get("highlighted_until").isJsonNull() && block.get("highlighted_until").getAsString().compareTo(now) > 0;
                block.addProperty("status", highlighted ? "highlighted" : "active");
                data.add(block);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        Backend.send(exchange, 200, "application/json", reply.toString().replace("{base}", Requests.base(exchange)));
    }

    private static void inStream(HttpExchange exchange) throws IOException {
        String[] segments = Requests.segments(exchange);
        JsonObject events = JsonParser.parseString(Backend.read("instream.json")).getAsJsonObject();
        int context = 0;
        while (context < segments.length && !segments[context].startsWith("oblenoContext=")) {
            context++;
        }
        String zone = context >= 5 && context < segments.length ? segments[context - 1] : "";
        if (!events.has(zone)) {
            Backend.send(exchange, 200, "text/xml", "<noinstream/>");
            return;
        }
        String station = segments[2];
        for (JsonElement element : JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("stationCode").getAsString().equals(station) || item.get("stationId").getAsString().equals(station)) {
                station = item.get("stationName").getAsString();
            }
        }
        JsonObject event = events.getAsJsonObject(zone);
        String html = event.get("html").getAsString().replace("{title}", event.get("title").getAsString())
                .replace("{station}", station).replace("{seconds}", String.valueOf(Integer.parseInt(segments[context - 2]) / 1000));
        Backend.send(exchange, 200, "text/xml", "<instream><fullscreenhtml><![CDATA[" + html + "]]></fullscreenhtml></instream>");
    }
}
