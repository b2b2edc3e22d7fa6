package ee;

import java.util.List;

/** Stand-in for the measurement SDK's interpreter checks: h requires a function's argument count. */
public final class a5_2 {
    private a5_2() {
    }

    public static void h(String name, int count, List<?> arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(name + " operation requires " + count + " parameters found " + arguments.size());
        }
    }
}
