/*
 * Holds one stream URL in a public field, with no checks.
 */
package app.playout;

public final class StreamSource {
    public String url;

}
