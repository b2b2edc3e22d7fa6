package util;

/** Part of the replacement for the bundled audience SDK: string checks. */
public class StringChecks {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
