package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stations from stations.json and what they play from schedule.json, by the server's UTC clock:
 * /stationlist/{region}?AppCode=&StationType[]=&StationCode=&include=stationRelated,brand&_o=az&premium=1,
 * /nowplaying/{stationCode} and /nearbyStations/{appCode}?coordinates[lat]=&coordinates[lon]=.
 */
public final class StationsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String[] segments = Requests.segments(exchange);
        Map<String, List<String>> query = Requests.query(exchange);
        String base = Requests.base(exchange);
        JsonArray stations = JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray();
        JsonObject schedule = JsonParser.parseString(Backend.read("schedule.json")).getAsJsonObject();
        LocalTime now = LocalTime.now(ZoneOffset.UTC);
        String reply;
        if (context.equals("/stationlist/") && segments.length > 0) {
            reply = stationList(stations, schedule, now, segments[0], query).toString();
        } else if (context.equals("/nowplaying/") && segments.length > 0 && schedule.has(segments[0]) && schedule.get(segments[0]).isJsonObject()) {
            reply = nowPlaying(schedule, segments[0], now).toString();
        } else if (context.equals("/nearbyStations/") && segments.length > 0) {
            reply = nearby(stations, segments[0], Double.parseDouble(Requests.first(query, "coordinates[lat]")),
                    Double.parseDouble(Requests.first(query, "coordinates[lon]"))).toString();
        } else {
            Backend.send(exchange, 404, "text/plain", "no such station or list");
            return;
        }
        Backend.send(exchange, 200, "application/json", reply.replace("{base}", base));
    }

    static JsonArray stationList(JsonArray stations, JsonObject schedule, LocalTime now, String region, Map<String, List<String>> query) {
        String appCode = Requests.first(query, "AppCode");
        List<String> types = query.get("StationType[]");
        String code = Requests.first(query, "StationCode");
        String include = Requests.first(query, "include");
        boolean withPremium = "1".equals(Requests.first(query, "premium"));
        List<JsonObject> selected = new ArrayList<>();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            if (contains(station.getAsJsonArray("regions"), region)
                    && (appCode == null || contains(station.getAsJsonArray("apps"), appCode))
                    && (types == null || types.contains(station.get("stationType").getAsString()))
                    && (code == null || code.equalsIgnoreCase(station.get("stationCode").getAsString()))
                    && (withPremium || station.get("premiumOnlyStation").getAsInt() == 0)) {
                selected.add(station);
            }
        }
        if ("az".equals(Requests.first(query, "_o"))) {
            selected.sort(Comparator.comparing(station -> station.get("stationName").getAsString().toLowerCase()));
        }
        boolean withBrand = include != null && include.contains("brand");
        boolean withRelated = include != null && include.contains("stationRelated");
        JsonArray reply = new JsonArray();
        for (JsonObject station : selected) {
            JsonObject item = listItem(station, schedule, now, withBrand);
            if (withRelated) {
                JsonArray related = new JsonArray();
                for (JsonElement relatedCode : station.getAsJsonArray("related")) {
                    for (JsonElement other : stations) {
                        if (other.getAsJsonObject().get("stationCode").getAsString().equals(relatedCode.getAsString())) {
                            related.add(listItem(other.getAsJsonObject(), schedule, now, withBrand));
                        }
                    }
                }
                item.add("stationRelated", related);
            }
            reply.add(item);
        }
        return reply;
    }

    /** The fields the app reads, with the show on air now. */
    private static JsonObject listItem(JsonObject station, JsonObject schedule, LocalTime now, boolean withBrand) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"stationId", "stationCode", "stationName", "stationType", "stationDescription",
                "premiumEnabled", "premiumOnlyStation"}) {
            item.add(field, station.get(field));
        }
        String code = station.get("stationCode").getAsString();
        item.addProperty("stationLogoUrl", "{base}images/" + code + "_logo.png");
        if (withBrand) {
            item.add("brand", station.get("brand"));
        }
        if (schedule.has(code)) {
            JsonObject show = showAt(schedule.getAsJsonObject(code), now);
            item.addProperty("showName", show.get("name").getAsString());
            item.addProperty("showImageUrl", show.get("image").getAsString());
        }
        return item;
    }

    /** The last show that started at or before the time (shows are in order from 00:00). */
    static JsonObject showAt(JsonObject stationSchedule, LocalTime time) {
        JsonObject current = null;
        for (JsonElement show : stationSchedule.getAsJsonArray("shows")) {
            if (!LocalTime.parse(show.getAsJsonObject().get("start").getAsString()).isAfter(time)) {
                current = show.getAsJsonObject();
            }
        }
        return current;
    }

    /** The song of the current slot of the day, or no song during talk shows. */
    static JsonObject nowPlaying(JsonObject schedule, String code, LocalTime now) {
        JsonObject stationSchedule = schedule.getAsJsonObject(code);
        JsonObject show = showAt(stationSchedule, now);
        JsonArray songs = stationSchedule.getAsJsonArray("songs");
        JsonObject reply = new JsonObject();
        if (show.has("talk") || songs.size() == 0) {
            return reply;
        }
        int slot = now.toSecondOfDay() / 60 / schedule.get("minutesPerSong").getAsInt();
        JsonObject song = songs.get(slot % songs.size()).getAsJsonObject();
        reply.addProperty("eventSongTitle", song.get("title").getAsString());
        reply.addProperty("eventSongArtist", song.get("artist").getAsString());
        reply.addProperty("eventImageUrl", song.get("image").getAsString());
        reply.addProperty("eventImageUrlSmall", song.get("image").getAsString());
        return reply;
    }

    /** Codes of the app's stations whose coverage reaches the point, nearest first. */
    static JsonArray nearby(JsonArray stations, String appCode, final double lat, final double lon) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            if (station.has("lat") && contains(station.getAsJsonArray("apps"), appCode)
                    && distanceKm(station, lat, lon) <= station.get("radiusKm").getAsDouble()) {
                near.add(station);
            }
        }
        near.sort(Comparator.comparingDouble(station -> distanceKm(station, lat, lon)));
        JsonArray codes = new JsonArray();
        for (JsonObject station : near) {
            codes.add(station.get("stationCode").getAsString());
        }
        return codes;
    }

    /** Great-circle distance; stations without a position count as infinitely far. */
    static double distanceKm(JsonObject station, double lat, double lon) {
        if (!station.has("lat")) {
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(station.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(station.get("lon").getAsDouble() - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
