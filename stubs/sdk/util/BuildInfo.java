package util;

/** Part of the replacement for the bundled audience SDK: its build flags (a release build). */
public final class BuildInfo {
    public static int flag = 0;
    public static int mode = 0;
}
