package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The audience SDK's server, from welredor.json: /welredor/config?app= (the app's configuration, else the
 * default), /welredor/script?app= (the queries with their dependencies and each query's checksum, a
 * hash of its text), /welredor/users/{user}?app=&region= (the first-party segments whose rules match,
 * and the lookalike models) and /welredor/state/{user}?device= (POST adds a device's delta to what that
 * device sent; GET gives the other devices' states merged, or null when there are none).
 */
public final class WelredorHandler implements HttpHandler {
    /** user, then device, then query name, then checksum, then the CRDT state. */
    private final Map<String, Map<String, JsonObject>> states = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] segments = Requests.segments(exchange);
        Map<String, List<String>> query = Requests.query(exchange);
        JsonObject data = JsonParser.parseString(Backend.read("welredor.json")).getAsJsonObject();
        String app = Requests.first(query, "app");
        String reply;
        if (segments.length == 1 && segments[0].equals("config")) {
            JsonObject configs = data.getAsJsonObject("config");
            reply = configs.get(app != null && configs.has(app) ? app : "default").toString();
        } else if (segments.length == 1 && segments[0].equals("script")) {
            reply = script(data, app).toString();
        } else if (segments.length == 2 && segments[0].equals("users")) {
            reply = user(data, app, Requests.first(query, "region")).toString();
        } else if (segments.length == 2 && segments[0].equals("state")) {
            Map<String, JsonObject> devices = states.computeIfAbsent(segments[1], k -> new ConcurrentHashMap<>());
            String device = String.valueOf(Requests.first(query, "device"));
            if (exchange.getRequestMethod().equals("POST")) {
                try (InputStream in = exchange.getRequestBody()) {
                    JsonObject delta = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    devices.merge(device, delta, (a, b) -> mergeStates(a, b));
                }
                reply = "{}";
            } else {
                JsonObject others = null;
                for (Map.Entry<String, JsonObject> entry : devices.entrySet()) {
                    if (!entry.getKey().equals(device)) {
                        others = others == null ? entry.getValue().deepCopy() : mergeStates(others, entry.getValue());
                    }
                }
                reply = others == null ? "null" : others.toString();
            }
        } else {
            Backend.send(exchange, 404, "text/plain", "Not found");
            return;
        }
        Backend.send(exchange, 200, "application/json", reply);
    }

    private static JsonObject script(JsonObject data, String app) {
        JsonObject queries = data.getAsJsonObject("queries");
        JsonObject checksums = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : queries.entrySet()) {
            checksums.addProperty(entry.getKey(), checksum(entry.getValue().toString()));
        }
        JsonObject definitions = new JsonObject();
        definitions.add("queries", queries);
        definitions.addProperty("project", app);
        definitions.add("dependencies", data.get("dependencies"));
        JsonObject script = new JsonObject();
        script.add("queries", definitions);
        script.add("queries_metadata", checksums);
        return script;
    }

    private static JsonObject user(JsonObject data, String app, String region) {
        JsonArray segments = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("segments")) {
            JsonObject rule = element.getAsJsonObject();
            if (matches(rule.get("apps"), app) && matches(rule.get("regions"), region)) {
                segments.add(rule.get("id"));
            }
        }
        JsonObject lookalike = new JsonObject();
        lookalike.add("models", data.get("models"));
        JsonObject user = new JsonObject();
        user.add("segments", segments);
        user.add("third_party", new JsonObject());
        user.add("lookalike", lookalike);
        return user;
    }

    private static boolean matches(JsonElement values, String value) {
        return values == null || (value != null && values.getAsJsonArray().contains(new JsonPrimitive(value)));
    }

    private static String checksum(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, hash)).substring(0, 12);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {name: {checksum: state}} maps, state by state. */
    static JsonObject mergeStates(JsonObject a, JsonObject b) {
        JsonObject merged = a.deepCopy();
        for (Map.Entry<String, JsonElement> query : b.entrySet()) {
            JsonObject target = merged.has(query.getKey()) ? merged.getAsJsonObject(query.getKey()) : new JsonObject();
            for (Map.Entry<String, JsonElement> state : query.getValue().getAsJsonObject().entrySet()) {
                JsonObject mine = target.has(state.getKey()) ? target.getAsJsonObject(state.getKey()) : new JsonObject();
                target.add(state.getKey(), merge(mine, state.getValue().getAsJsonObject()));
            }
            merged.add(query.getKey(), target);
        }
        return merged;
    }

    /** One CRDT state with another: slots by their operation (ADD adds up), groups entry by entry. */
    static JsonObject merge(JsonObject a, JsonObject b) {
        if (a.size() == 0 || b.size() == 0) {
            return (a.size() == 0 ? b : a).deepCopy();
        }
        JsonObject merged = a.deepCopy();
        if (a.has("items") && b.has("items")) {
            List<String> ops = new ArrayList<>();
            for (JsonElement op : (a.has("ops") ? a : b).getAsJsonArray("ops")) {
                for (int i = 0; i < op.getAsJsonArray().get(1).getAsInt(); i++) {
                    ops.add(op.getAsJsonArray().get(0).getAsString());
                }
            }
            JsonArray left = a.getAsJsonArray("items");
            JsonArray right = b.getAsJsonArray("items");
            JsonArray items = new JsonArray();
            for (int i = 0; i < Math.max(left.size(), right.size()); i++) {
                JsonElement l = i < left.size() ? left.get(i) : JsonNull.INSTANCE;
                JsonElement r = i < right.size() ? right.get(i) : JsonNull.INSTANCE;
                if (l.isJsonNull() || r.isJsonNull()) {
                    items.add(l.isJsonNull() ? r : l);
                    continue;
                }
                double x = l.getAsDouble();
                double y = r.getAsDouble();
                String op = i < ops.size() ? ops.get(i) : "ADD";
                items.add(op.equals("MAX") ? Math.max(x, y) : op.equals("MIN") ? Math.min(x, y) : op.equals("MUL") ? x * y : x + y);
            }
            merged.add("items", items);
        }
        if (a.has("g") && b.has("g")) {
            JsonObject entries = a.getAsJsonObject("g").getAsJsonObject("e").deepCopy();
            for (Map.Entry<String, JsonElement> entry : b.getAsJsonObject("g").getAsJsonObject("e").entrySet()) {
                entries.add(entry.getKey(), entries.has(entry.getKey())
                        ? merge(entries.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject()) : entry.getValue());
            }
            merged.getAsJsonObject("g").add("e", entries);
            merged.getAsJsonObject("g").addProperty("computed", false);
        }
        return merged;
    }
}
