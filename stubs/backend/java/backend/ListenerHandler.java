/*
 * handle is synchronized, so the token map and the per-user lists change one request at a time.
 * accounts.json is read afresh on every request. /makeToken, /verify and /logout work without a
 * token; every other path first needs the Authorization header to match a token from makeToken, or
 * it gets 401. Lists are kept per user and per type. POST removes an id before putting it, so an
 * id posted again moves to the end. GET walks the list backwards, so after posting 5, 7 and then 5
 * again it answers 5 first, then 7.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A plain sign-in stand-in and the listener's lists, kept in memory: /makeToken/{email}/{platform}
 * with "Authorization: Basic" accepts the accounts of accounts.json and refuses others; /logout and
 * /premiumstatus read the token from "Authorization"; /verify/{platform}/{version}/{email};
 * /listening?type=[&id=] answers GET (the entries, newest first, episodes with their audible), POST
 * (entity metadata JSON) and DELETE.
 */
public final class ListenerHandler implements HttpHandler {
    public static final int TOKEN_SECONDS = 24 * 60 * 60;

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, LinkedHashMap<Integer, String>>> entries = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String[] segments = Requests.segments(exchange);
        JsonArray accounts = JsonParser.parseString(Backend.read("accounts.json")).getAsJsonArray();
        String userId = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        if (context.equals("/makeToken/")) {
            makeToken(exchange, accounts, segments[0]);
        } else if (context.equals("/verify/")) {
            boolean known = account(accounts, "email", segments.length > 2 ? segments[2] : "") != null;
            Backend.send(exchange, 200, "text/xml", "<verify><account>" + known + "</account></verify>");
        } else if (context.equals("/logout")) {
            if (userId == null) {
                Backend.send(exchange, 200, "text/xml", "<error message=\"You are not signed in.\"/>");
            } else {
                tokens.remove(exchange.getRequestHeaders().getFirst("Authorization"));
                Backend.send(exchange, 200, "text/xml", "<logout/>");
            }
        } else if (userId == null) {
            Backend.send(exchange, 401, "application/json", "{\"error\":\"Not signed in\"}");
        } else if (context.equals("/premiumstatus")) {
            JsonObject status = new JsonObject();
            status.addProperty("premium", false);
            status.add("lapsed", account(accounts, "userId", userId).get("lapsed"));
            Backend.send(exchange, 200, "application/json", status.toString());
        } else {
            listening(exchange, userId);
        }
    }

    private void makeToken(HttpExchange exchange, JsonArray accounts, String email) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String password = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            if (credentials.startsWith(email + ":")) {
                password = credentials.substring(email.length() + 1);
            }
        }
        JsonObject account = account(accounts, "email", email);
        JsonObject reply = new JsonObject();
        if (account != null && account.get("password").getAsString().equals(password)) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, account.get("userId").getAsString());
            exchange.getResponseHeaders().set("X-Authorization", token);
            exchange.getResponseHeaders().set("X-Authorization-Expiry", String.valueOf(TOKEN_SECONDS));
            reply.addProperty("success", true);
        } else {
            reply.addProperty("success", false);
            reply.addProperty("error", "The email address or password is not right.");
        }
        Backend.send(exchange, 200, "application/json", reply.toString());
    }

    private void listening(HttpExchange exchange, String userId) throws IOException {
        Map<String, List<String>> query = Requests.query(exchange);
        Map<String, LinkedHashMap<Integer, String>> lists = entries.computeIfAbsent(userId, k -> new HashMap<>());
        String method = exchange.getRequestMethod();
        if (method.equals("POST")) {
            JsonObject body;
            try (InputStream in = exchange.getRequestBody()) {
                body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            LinkedHashMap<Integer, String> list = lists.computeIfAbsent(body.get("type").getAsString(), k -> new LinkedHashMap<>());
            for (JsonElement entity : body.getAsJsonArray("entity_metadata")) {
                int id = entity.getAsJsonObject().get("entity_id").getAsInt();
                list.remove(id);
                list.put(id, body.has("value") ? body.get("value").getAsString() : null);
            }
            Backend.send(exchange, 200, "application/json", "{\"success\":true}");
        } else if (method.equals("DELETE")) {
            LinkedHashMap<Integer, String> list = lists.get(Requests.first(query, "type"));
            boolean deleted = list != null && list.containsKey(Integer.parseInt(Requests.first(query, "id")));
            if (deleted) {
                list.remove(Integer.parseInt(Requests.first(query, "id")));
            }
            Backend.send(exchange, 200, "application/json", "{\"success\":" + deleted + "}");
        } else {
            JsonArray shows = ContentHandler.shows();
            LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
            List<Map.Entry<Integer, String>> list = new ArrayList<>(lists.getOrDefault(Requests.first(query, "type"), new LinkedHashMap<>()).entrySet());
            JsonArray reply = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", list.get(i).getKey());
                entry.addProperty("value", list.get(i).getValue());
                JsonObject episode = ContentHandler.episode(shows, String.valueOf(list.get(i).getKey()), now);
                if (episode != null) {
                    entry.add("audible", episode);
                }
                reply.add(entry);
            }
            Backend.send(exchange, 200, "application/json", reply.toString().replace("{base}", Requests.base(exchange)));
        }
    }

    private static JsonObject account(JsonArray accounts, String field, String value) {
        for (JsonElement element : accounts) {
            if (element.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
