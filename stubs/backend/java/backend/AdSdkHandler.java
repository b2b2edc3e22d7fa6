package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad SDK's own endpoints (replacements, not the real service):
 * - POST /rad/{tracker}: a bundle of RAD events (header X-RAD-Version, a JSON body whose
 *   "audioSessions" each carry an "events" array). 200 when it is whole, 400 when the header or
 *   the body is wrong, and 503 while the tracker is out of service
 *   (outage(tracker, n) takes it out for its next n bundles). Taken bundles are kept in memory, by tracker.
 * - GET /companion/{adId}[?width=W&height=H]: the companion banner of companions.json for the ad
 *   (404 for an unknown one). With a size, header X-ObleNo-Banner-Status-Code says whether it fits:
 *   0 with the banner, 1 (size mismatch) with no body; without a size there is no such header.
 */
public final class AdSdkHandler implements HttpHandler {
    private static final Map<String, List<String>> bundles = new HashMap<>();
    private static final Map<String, Integer> outages = new HashMap<>();

    public static void register(HttpServer server) {
        AdSdkHandler handler = new AdSdkHandler();
        server.createContext("/rad/", handler);
        server.createContext("/companion/", handler);
    }

    /** The bundles the tracker has taken so far, in order. */
    public static synchronized List<String> bundles(String tracker) {
        return new ArrayList<>(bundles.getOrDefault(tracker, List.of()));
    }

    /** Takes the tracker out of service for its next count bundles. */
    public static synchronized void outage(String tracker, int count) {
        outages.put(tracker, count);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getHttpContext().getPath().equals("/rad/")) {
            rad(exchange);
        } else {
            companion(exchange);
        }
    }

    private static void rad(HttpExchange exchange) throws IOException {
        String tracker = String.join("/", Requests.segments(exchange));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (AdSdkHandler.class) {
            int outage = outages.getOrDefault(tracker, 0);
            if (outage > 0) {
                outages.put(tracker, outage - 1);
                Backend.send(exchange, 503, "text/plain", "Tracker out of service");
                return;
            }
        }
        if (exchange.getRequestHeaders().getFirst("X-RAD-Version") == null || !wholeBundle(body)) {
            Backend.send(exchange, 400, "text/plain", "Not a RAD bundle");
            return;
        }
        synchronized (AdSdkHandler.class) {
            bundles.computeIfAbsent(tracker, k -> new ArrayList<>()).add(body);
        }
        Backend.send(exchange, 200, "text/plain", "");
    }

    private static boolean wholeBundle(String body) {
        try {
            JsonObject bundle = JsonParser.parseString(body).getAsJsonObject();
            for (JsonElement session : bundle.getAsJsonArray("audioSessions")) {
                if (!session.getAsJsonObject().get("events").isJsonArray()) {
                    return false;
                }
            }
            return bundle.getAsJsonArray("audioSessions").size() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void companion(HttpExchange exchange) throws IOException {
        String[] segments = Requests.segments(exchange);
        JsonObject companions = JsonParser.parseString(Backend.read("companions.json")).getAsJsonObject();
        if (segments.length != 1 || !companions.has(segments[0])) {
            Backend.send(exchange, 404, "text/plain", "No companion");
            return;
        }
        JsonObject companion = companions.getAsJsonObject(segments[0]);
        int width = companion.get("width").getAsInt();
        int height = companion.get("height").getAsInt();
        String banner = "<a href=\"" + Requests.base(exchange) + "web/" + segments[0] + "\"><img src=\"" + Requests.base(exchange)
                + "images/companion-" + segments[0] + ".png\" width=\"" + width + "\" height=\"" + height + "\" alt=\""
                + companion.get("title").getAsString() + "\"></a>";
        Map<String, List<String>> query = Requests.query(exchange);
        String askedWidth = Requests.first(query, "width");
        String askedHeight = Requests.first(query, "height");
        if (askedWidth == null && askedHeight == null) {
            Backend.send(exchange, 200, "text/html", banner);
            return;
        }
        boolean fits = String.valueOf(width).equals(askedWidth) && String.valueOf(height).equals(askedHeight);
        exchange.getResponseHeaders().set("X-ObleNo-Banner-Status-Code", fits ? "0" : "1");
        Backend.send(exchange, 200, "text/html", fits ? banner : "");
    }
}
