package util;

/** Part of the replacement for the bundled audience SDK: its log level (the logging itself is left out). */
public class LogTags {
    public static int level = 0;
}
