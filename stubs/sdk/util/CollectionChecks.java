package util;

import java.util.Collection;

/** Part of the replacement for the bundled audience SDK: collection checks. */
public class CollectionChecks {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
