package vk;

/** Part of the replacement for the bundled audience SDK: util.CollectionChecks under the name the profile code uses. */
public final class CollectionChecks extends util.CollectionChecks {
}
