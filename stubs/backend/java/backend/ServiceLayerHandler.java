/*
 * register replaces the static instance, so tests read the handler of the latest server.
 * default_acorn is answered before any body is read, and the last address prefix that matches
 * wins. core/token stores each new token against a frameworkId, taken from the body or freshly
 * made. Every other path needs an Authorization token whose stored frameworkId equals the body's,
 * and the body is then kept under the path after its first "/" (for example "analytics" for
 * "core/analytics").
 */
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for the audience SDK's service layer, under /serendipity/ (data serendipity.json):
 * POST core/token registers a framework (or renews its token) and answers its ids, a new token and the SDK's
 * configuration (segment definitions, the client's places); GET default_acorn answers the socio-economic group
 * and geographies of the caller's address (acorn code -1 for an address it does not know); POST {module}/{endpoint}
 * takes an upload (sessions, analytics, journeys, consumption, cloud_token...) from a framework holding a token it
 * issued, and keeps its body for tests. An unknown token gets 401, a body that is not JSON 400.
 */
public final class ServiceLayerHandler implements HttpHandler {
    public static ServiceLayerHandler instance;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> uploads = new ConcurrentHashMap<>();

    public static void register(HttpServer server) {
        instance = new ServiceLayerHandler();
        server.createContext("/serendipity/", instance);
    }

    /** The bodies received for an endpoint, oldest first. */
    public List<JsonObject> received(String endpoint) {
        return uploads.getOrDefault(endpoint, new ArrayList<>());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = String.join("/", Requests.segments(exchange));
        JsonObject data = JsonParser.parseString(Backend.read("serendipity.json")).getAsJsonObject();
        if (path.equals("default_acorn")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("acornCode", -1);
            for (JsonElement entry : data.getAsJsonArray("socioeconomic")) {
                if (exchange.getRemoteAddress().getAddress().getHostAddress().startsWith(entry.getAsJsonObject().get("addressPrefix").getAsString())) {
                    answer = entry.getAsJsonObject().deepCopy();
                    answer.remove("addressPrefix");
                }
            }
            Backend.send(exchange, 200, "application/json", answer.toString());
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            Backend.send(exchange, 400, "application/json", "{\"error\":\"body is not JSON\"}");
            return;
        }
        if (path.equals("core/token")) {
            String frameworkId = body.has("frameworkId") ? body.get("frameworkId").getAsString() : UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            tokens.put(token, frameworkId);
            JsonObject answer = new JsonObject();
            answer.addProperty("clientId", body.get("clientId").getAsString());
            answer.addProperty("frameworkId", frameworkId);
            answer.addProperty("authenticationToken", token);
            answer.add("expiresIn", data.get("tokenLifetimeSeconds"));
            answer.add("configVersion", data.get("configVersion"));
            answer.add("configRevision", data.get("configRevision"));
            answer.add("segments", data.get("segments"));
            answer.add("pois", data.get("pois"));
            Backend.send(exchange, 200, "application/json", answer.toString());
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || !tokens.containsKey(token) || !tokens.get(token).equals(body.has("frameworkId") ? body.get("frameworkId").getAsString() : null)) {
            Backend.send(exchange, 401, "application/json", "{\"error\":\"unknown token\"}");
            return;
        }
        String endpoint = path.substring(path.indexOf('/') + 1);
        uploads.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>()).add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("endpoint", endpoint);
        answer.addProperty("timestamp", body.has("timestamp") ? body.get("timestamp").getAsString() : "");
        Backend.send(exchange, 200, "application/json", answer.toString());
    }
}
