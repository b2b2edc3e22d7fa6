package ee;

import java.util.HashMap;

/** Stand-in for an object value of the measurement SDK's interpreter: h tells a property, v0 reads it. */
public class l_2 extends p_2 {
    public final HashMap<String, Object> properties = new HashMap<>();

    public l_2() {
        super("[object Object]");
    }

    public boolean h(String name) {
        return properties.containsKey(name);
    }

    public Object v0(String name) {
        return properties.get(name);
    }
}
