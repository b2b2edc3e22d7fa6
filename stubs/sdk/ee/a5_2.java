package ee;

import java.util.List;

/** Stand-in for a closed measurement SDK check under the shrinker's name: h fails unless the call has count arguments. */
public final class a5_2 {
    private a5_2() {
    }

    public static void h(String name, int count, List<?> arguments) {
        if (arguments.size() != count) {
            throw new IllegalArgumentException(name + ": " + arguments.size() + " arguments, " + count + " expected");
        }
    }
}
