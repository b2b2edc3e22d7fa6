package requests;

/** Part of the ad SDK's replacement: a configuration request that a tracker is built for. */
public final class ConfigRequest {
}
