package vk;

/** Part of the replacement for the bundled audience SDK: util.StringChecks under the name the profile code uses. */
public final class StringChecks extends util.StringChecks {
}
