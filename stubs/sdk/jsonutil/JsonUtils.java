package jsonutil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/** Part of the ad SDK's replacement: JSON helpers. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** Whether both hold the same names and values, in any order; false when either is null. */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        for (Iterator<String> names = a.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!b.has(name) || !same(a.opt(name), b.opt(name))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return isEqual((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!same(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }
}
