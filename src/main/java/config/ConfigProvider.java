/*
 * Has a single lookup method. Callers handle a missing value themselves, since no default is
 * supplied.
 */
package config;

/** The remote configuration: a value by scope and key, or null. */
public interface ConfigProvider {
    String getString(String scope, String key);
}
