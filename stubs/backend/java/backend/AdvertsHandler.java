package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalTime;

/**
 * House adverts: /adverts/{appCode} gives that app's ad units of adverts.json (an empty list for
 * another app). Each advert's "window" becomes its daily "time" by the server's local clock:
 * "current" an hour either side of now, "outside" a window that misses now by an hour, both
 * within the day.
 */
public final class AdvertsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] segments = Requests.segments(exchange);
        JsonObject apps = JsonParser.parseString(Backend.read("adverts.json")).getAsJsonObject();
        JsonArray adUnits = segments.length > 0 && apps.has(segments[0]) ? apps.getAsJsonArray(segments[0]).deepCopy() : new JsonArray();
        LocalTime now = LocalTime.now();
        int minute = now.getHour() * 60 + now.getMinute();
        for (JsonElement adUnit : adUnits) {
            for (JsonElement element : adUnit.getAsJsonObject().getAsJsonArray("adverts")) {
                JsonObject advert = element.getAsJsonObject();
                boolean current = advert.remove("window").getAsString().equals("current");
                JsonObject time = new JsonObject();
                time.addProperty("start", hhmm(current ? Math.max(0, minute - 60) : minute >= 720 ? 0 : minute + 61));
                time.addProperty("end", hhmm(current ? Math.min(1439, minute + 60) : minute >= 720 ? minute - 61 : 1439));
                advert.add("time", time);
            }
        }
        Backend.send(exchange, 200, "application/json", adUnits.toString().replace("{base}", Requests.base(exchange)));
    }

    private static String hhmm(int minute) {
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }
}
