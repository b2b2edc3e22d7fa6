package connectivity;

/** Part of the replacement for the bundled audience SDK: network.NetworkChecker under the name the consumption task uses. */
public final class NetworkChecker extends network.NetworkChecker {
}
