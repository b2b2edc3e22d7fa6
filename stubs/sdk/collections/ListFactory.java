package collections;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: makes lists. */
public final class ListFactory {

    public static <T> ArrayList<T> newList() {
        return new ArrayList<>();
    }
}
