package vk;

/** Part of the replacement for the bundled audience SDK: util.LogTags under the name the profile code uses. */
public final class LogTags extends util.LogTags {
}
