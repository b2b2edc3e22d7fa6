package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows from shows.json and their episodes, which each show's "episodes" rule gives by the server's
 * UTC clock (one every everyHours from the anchor; "total" numbers a finished series, "latest" keeps
 * the newest of an ongoing one, keepDays sets the expiry): /shows?AppCode=|RegionCode=&latest=true,
 * /audibles?type=&...Id=&_p=&_pp= with Pagination-* headers, /upcoming?appCode= (from schedule.json),
 * /search/{region}?entity_type=&query=.
 */
public final class ContentHandler implements HttpHandler {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String NEVER = "0000-00-00 00:00:00";
    private static final Map<String, String> EPISODE_TYPES = new HashMap<>();

    static {
        EPISODE_TYPES.put("listenagain", "listenagain");
        EPISODE_TYPES.put("boxset", "boxset_episode");
        EPISODE_TYPES.put("podcast", "podcast_episode");
    }

    /** Registers this part of the replacement: content, the listener's account and lists, promotions. */
    public static void register(HttpServer server) {
        ContentHandler content = new ContentHandler();
        for (String path : new String[]{"/shows", "/audibles", "/upcoming", "/search/"}) {
            server.createContext(path, content);
        }
        ListenerHandler listener = new ListenerHandler();
        for (String path : new String[]{"/makeToken/", "/logout", "/verify/", "/premiumstatus", "/listening"}) {
            server.createContext(path, listener);
        }
        PromoHandler promo = new PromoHandler();
        server.createContext("/blocks", promo);
        server.createContext("/instream/", promo);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath();
        Map<String, List<String>> query = Requests.query(exchange);
        JsonArray shows = shows();
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        JsonArray reply;
        if (context.equals("/shows")) {
            reply = showList(shows, query, now);
        } else if (context.equals("/audibles")) {
            reply = audibles(exchange, shows, query, now);
        } else if (context.equals("/upcoming")) {
            reply = upcoming(shows, query, now);
        } else {
            reply = search(shows, Requests.segments(exchange)[0], query, now);
        }
        Backend.send(exchange, 200, "application/json", reply.toString().replace("{base}", Requests.base(exchange)));
    }

    static JsonArray shows() throws IOException {
        return JsonParser.parseString(Backend.read("shows.json")).getAsJsonArray();
    }

    /** A show as the app reads it, without the server's own fields. */
    private static JsonObject showItem(JsonObject show) {
        JsonObject item = show.deepCopy();
        item.remove("episodes");
        item.remove("apps");
        item.remove("regions");
        return item;
    }

    private static boolean listed(JsonObject show, String appCode, String region, boolean premium) {
        return (appCode == null || contains(show.getAsJsonArray("apps"), appCode))
                && (region == null || contains(show.getAsJsonArray("regions"), region))
                && (premium || !show.get("isPremiumOnly").getAsBoolean());
    }

    static JsonArray showList(JsonArray shows, Map<String, List<String>> query, LocalDateTime now) {
        boolean premium = "1".equals(Requests.first(query, "premium"));
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement element : shows) {
            JsonObject show = element.getAsJsonObject();
            if (listed(show, Requests.first(query, "AppCode"), Requests.first(query, "RegionCode"), premium)
                    && (!"true".equals(Requests.first(query, "latest")) || !episodes(show, now).isEmpty())) {
                selected.add(show);
            }
        }
        if ("true".equals(Requests.first(query, "latest"))) {
            selected.sort((a, b) -> episodes(b, now).get(0).get("publishedAt").getAsString()
                    .compareTo(episodes(a, now).get(0).get("publishedAt").getAsString()));
        }
        JsonArray reply = new JsonArray();
        for (JsonObject show : selected) {
            reply.add(showItem(show));
        }
        return reply;
    }

    /** The show's episodes published by now, newest first. */
    static List<JsonObject> episodes(JsonObject show, LocalDateTime now) {
        JsonObject rule = show.getAsJsonObject("episodes");
        LocalDateTime anchor = LocalDateTime.parse(rule.get("anchor").getAsString(), TIME);
        int every = rule.get("everyHours").getAsInt();
        long published = now.isBefore(anchor) ? 0 : Duration.between(anchor, now).toHours() / every + 1;
        long first = 1;
        if (rule.has("total")) {
            published = Math.min(published, rule.get("total").getAsLong());
        } else {
            first = Math.max(1, published - rule.get("latest").getAsLong() + 1);
        }
        String type = show.get("type").getAsString();
        JsonObject typed = show.getAsJsonObject(type.equals("listenagain") ? "listenAgainShow" : type.equals("boxset") ? "boxSet" : "podcastChannel");
        int typeId = typed.get(type.equals("listenagain") ? "showId" : type.equals("boxset") ? "BoxSetId" : "podcastChannelId").getAsInt();
        boolean premium = show.get("isPremiumOnly").getAsBoolean();
        List<JsonObject> list = new ArrayList<>();
        for (long n = published; n >= first; n--) {
            LocalDateTime at = anchor.plusHours((n - 1) * every);
            JsonObject episode = new JsonObject();
            String id = String.valueOf(show.get("id").getAsLong() * 100000 + n);
            episode.addProperty("id", id);
            episode.addProperty("type", EPISODE_TYPES.get(type));
            episode.addProperty("typeId", typeId);
            episode.addProperty("title", String.format(Locale.UK, rule.get("titleFormat").getAsString(), show.get("title").getAsString(),
                    at.format(DateTimeFormatter.ofPattern("d MMM", Locale.UK)), n));
            episode.addProperty("description", show.get("description").getAsString());
            String audio = "{base}audio/ondemand/" + id + ".wav?seconds=" + rule.get("duration").getAsInt();
            episode.addProperty("hqUrl", audio);
            episode.addProperty("lqUrl", audio);
            episode.addProperty("mimeType", "audio/wav");
            episode.addProperty("imageUrl", show.get("imageUrl").getAsString());
            episode.addProperty("publishedAt", at.format(TIME));
            episode.addProperty("expiry", rule.has("keepDays") ? at.plusDays(rule.get("keepDays").getAsInt()).format(TIME) : NEVER);
            episode.addProperty("duration", rule.get("duration").getAsInt());
            episode.addProperty("stationCode", show.get("stationCode").getAsString());
            episode.addProperty("showId", show.get("id").getAsInt());
            // a premium show's first episode is its free teaser
            episode.addProperty("isPremiumOnly", premium && n > 1);
            episode.addProperty("isTeaser", premium && n == 1);
            if (type.equals("podcast")) {
                int perSeason = rule.has("perSeason") ? rule.get("perSeason").getAsInt() : Integer.MAX_VALUE;
                JsonObject podcastEpisode = new JsonObject();
                podcastEpisode.addProperty("podcastSeasonNumber", (int) ((n - 1) / perSeason + 1));
                podcastEpisode.addProperty("podcastEpisodeNumber", (int) ((n - 1) % perSeason + 1));
                episode.add("podcastEpisode", podcastEpisode);
            }
            list.add(episode);
        }
        return list;
    }

    /** The episode with this id, or null. */
    static JsonObject episode(JsonArray shows, String id, LocalDateTime now) {
        for (JsonElement element : shows) {
            for (JsonObject episode : episodes(element.getAsJsonObject(), now)) {
                if (episode.get("id").getAsString().equals(id)) {
                    return episode;
                }
            }
        }
        return null;
    }

    private static JsonArray audibles(HttpExchange exchange, JsonArray shows, Map<String, List<String>> query, LocalDateTime now) {
        String type = Requests.first(query, "type");
        String showId = Requests.first(query, type + (type.equals("listenagain") ? ".ShowId" : type.equals("boxset_episode") ? ".BoxSetId" : ".PodcastChannelId"));
        boolean premium = "1".equals(Requests.first(query, "premium"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : shows) {
            JsonObject show = element.getAsJsonObject();
            if (listed(show, Requests.first(query, "ForceAppCode"), Requests.first(query, "RegionCode"), true)) {
                for (JsonObject episode : episodes(show, now)) {
                    if (episode.get("type").getAsString().equals(type) && episode.get("typeId").getAsString().equals(showId)
                            && (premium || !episode.get("isPremiumOnly").getAsBoolean())) {
                        all.add(episode);
                    }
                }
            }
        }
        int perPage = Requests.first(query, "_pp") != null ? Integer.parseInt(Requests.first(query, "_pp")) : 100;
        int page = Requests.first(query, "_p") != null ? Integer.parseInt(Requests.first(query, "_p")) : 1;
        List<JsonObject> onPage = all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage));
        exchange.getResponseHeaders().set("Pagination-Count", String.valueOf(onPage.size()));
        exchange.getResponseHeaders().set("Pagination-Page", String.valueOf(page));
        exchange.getResponseHeaders().set("Pagination-PerPage", String.valueOf(perPage));
        exchange.getResponseHeaders().set("Pagination-Total", String.valueOf(all.size()));
        if (page * perPage < all.size()) {
            exchange.getResponseHeaders().set("Pagination-Next", String.valueOf(page + 1));
        }
        JsonArray reply = new JsonArray();
        onPage.forEach(reply::add);
        return reply;
    }

    /** The next start of each show of the app's stations within a day, soonest first. */
    private static JsonArray upcoming(JsonArray shows, Map<String, List<String>> query, LocalDateTime now) throws IOException {
        String appCode = Requests.first(query, "appCode");
        JsonArray stations = JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray();
        JsonObject schedule = JsonParser.parseString(Backend.read("schedule.json")).getAsJsonObject();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            String code = station.get("stationCode").getAsString();
            if (!schedule.has(code) || (appCode != null && !contains(station.getAsJsonArray("apps"), appCode))) {
                continue;
            }
            for (JsonElement slot : schedule.getAsJsonObject(code).getAsJsonArray("shows")) {
                LocalDateTime start = now.toLocalDate().atTime(java.time.LocalTime.parse(slot.getAsJsonObject().get("start").getAsString()));
                start = start.isAfter(now) ? start : start.plusDays(1);
                String name = slot.getAsJsonObject().get("name").getAsString();
                JsonObject item = new JsonObject();
                for (JsonElement show : shows) {
                    if (show.getAsJsonObject().get("title").getAsString().equals(name)) {
                        item = showItem(show.getAsJsonObject());
                    }
                }
                item.addProperty("title", name);
                item.addProperty("imageUrl", slot.getAsJsonObject().get("image").getAsString());
                item.add("stationId", station.get("stationId"));
                item.addProperty("stationCode", code);
                item.addProperty("startsAt", start.format(TIME));
                items.add(item);
            }
        }
        items.sort((a, b) -> a.get("startsAt").getAsString().compareTo(b.get("startsAt").getAsString()));
        return limited(items, query);
    }

    /** Stations, shows and episodes of the asked types whose name holds the query, any case. */
    private static JsonArray search(JsonArray shows, String region, Map<String, List<String>> query, LocalDateTime now) throws IOException {
        String text = Requests.first(query, "query").toLowerCase(Locale.ROOT);
        String premium = Requests.first(query, "premium");
        List<String> types = query.get("entity_type");
        List<JsonObject> found = new ArrayList<>();
        if (types.contains("station")) {
            Map<String, List<String>> stationQuery = new HashMap<>();
            stationQuery.put("premium", Collections.singletonList(premium));
            JsonArray stations = StationsHandler.stationList(JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray(),
                    JsonParser.parseString(Backend.read("schedule.json")).getAsJsonObject(), now.toLocalTime(), region, stationQuery);
            for (JsonElement station : stations) {
                if (station.getAsJsonObject().get("stationName").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(station.getAsJsonObject());
                }
            }
        }
        for (JsonElement element : shows) {
            JsonObject show = element.getAsJsonObject();
            String type = show.get("type").getAsString();
            if (!listed(show, Requests.first(query, "app_code"), region, "1".equals(premium))) {
                continue;
            }
            if (types.contains(type.equals("listenagain") ? "listenagain_show" : type)
                    && show.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                found.add(showItem(show));
            }
            if (types.contains(EPISODE_TYPES.get(type))) {
                for (JsonObject episode : episodes(show, now)) {
                    if (episode.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)
                            && ("1".equals(premium) || !episode.get("isPremiumOnly").getAsBoolean())) {
                        found.add(episode);
                    }
                }
            }
        }
        return limited(found, query);
    }

    private static JsonArray limited(List<JsonObject> items, Map<String, List<String>> query) {
        int max = Requests.first(query, "_pp") != null ? Integer.parseInt(Requests.first(query, "_pp")) : items.size();
        JsonArray reply = new JsonArray();
        for (int i = 0; i < items.size() && i < max; i++) {
            reply.add(items.get(i));
        }
        return reply;
    }

    static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
