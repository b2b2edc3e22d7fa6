package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The start-up feeds: /config/{appCode} (the "all" and "analytics" scopes and that app's), /localisation/{language}
 * (English when the language has no table) and /init/{platform}/{version}/{lat,lon}/{user}/{device}/{build}
 * (init.xml with the playable stations of stations.json, nearest first when a location is given).
 */
public final class StartupHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String[] segments = Requests.segments(exchange);
        String base = Requests.base(exchange);
        if (context.equals("/config/")) {
            JsonObject config = JsonParser.parseString(Backend.read("config.json")).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.add("all", config.get("all"));
            reply.add("analytics", config.get("analytics"));
            if (segments.length > 0 && config.has(segments[0])) {
                reply.add(segments[0], config.get(segments[0]));
            }
            Backend.send(exchange, 200, "application/json", reply.toString().replace("{base}", base));
        } else if (context.equals("/localisation/")) {
            String language = segments.length > 0 && new File(Backend.DATA, "localisation/" + segments[0] + ".json").isFile() ? segments[0] : "en";
            Backend.send(exchange, 200, "application/json", Backend.read("localisation/" + language + ".json"));
        } else if (segments.length >= 3) {
            String xml = Backend.read("init.xml").replace("<stations/>", stationsXml(segments[2]));
            Backend.send(exchange, 200, "application/xml", xml.replace("{base}", base));
        } else {
            Backend.send(exchange, 404, "text/plain", "no such feed");
        }
    }

    /** Stations that have an "init" block, as station elements; the stream URLs are this server's live audio unless the block gives them. */
    private static String stationsXml(String location) throws IOException {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(Backend.read("stations.json")).getAsJsonArray()) {
            if (element.getAsJsonObject().has("init")) {
                stations.add(element.getAsJsonObject());
            }
        }
        String[] latLon = location.split(",");
        if (latLon.length == 2 && !(Double.parseDouble(latLon[0]) == 0 && Double.parseDouble(latLon[1]) == 0)) {
            final double lat = Double.parseDouble(latLon[0]);
            final double lon = Double.parseDouble(latLon[1]);
            stations.sort(Comparator.comparingDouble(station -> StationsHandler.distanceKm(station, lat, lon)));
        }
        StringBuilder xml = new StringBuilder("<stations>");
        for (JsonObject station : stations) {
            String code = station.get("stationCode").getAsString();
            xml.append("<station id=\"").append(escape(code)).append("\" name=\"")
                    .append(escape(station.get("stationName").getAsString())).append("\">");
            if (!station.getAsJsonObject("init").has("hqUrl")) {
                element(xml, "hqUrl", "{base}audio/live/" + code);
                element(xml, "lqUrl", "{base}audio/live/" + code + "?quality=lq");
            }
            element(xml, "logoUrl", "{base}images/" + code + "_logo.png");
            element(xml, "heroUrl", "{base}images/" + code + "_hero.png");
            for (Map.Entry<String, JsonElement> attribute : station.getAsJsonObject("init").entrySet()) {
                element(xml, attribute.getKey(), attribute.getValue().getAsString());
            }
            xml.append("</station>");
        }
        return xml.append("</stations>").toString();
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
