/*
 * Walks a JsonReader recursively. Each array element and object member goes back through
 * parseValue, so the nesting depth of the result follows the document.
 */
package app.report;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Reads crash-report JSON: a parser per object, and any plain value. */
public final class ReportJsonParser {
    private ReportJsonParser() {
    }

    public interface ObjectParser {
        Object parse(JsonReader reader) throws IOException;
    }

    /** The next value: a string, number (as a Double), boolean, null, list or map. */
    public static Object parseValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
        case BEGIN_ARRAY:
            ArrayList<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(parseValue(reader));
            }
            reader.endArray();
            return list;
        case BEGIN_OBJECT:
            // Keeps key order. A repeated key keeps its first position but takes the last value,
            // so {"a":1,"a":2} gives a=2.0.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                map.put(reader.nextName(), parseValue(reader));
            }
            reader.endObject();
            return map;
        case NUMBER:
            // Every number becomes a Double, so 3 reads as 3.0.
            return reader.nextDouble();
        case BOOLEAN:
            return reader.nextBoolean();
        case NULL:
            reader.nextNull();
            return null;
        default:
            // Strings land here, and for any other token nextString throws.
            return reader.nextString();
        }
    }
}
