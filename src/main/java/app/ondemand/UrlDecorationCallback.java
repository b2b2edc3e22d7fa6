/*
 * Receives the outcome of a URL decoration, either the decorated URL or the original one.
 */
package app.ondemand;

public interface UrlDecorationCallback {

    void onDecoratedUrl(String decoratedUrl);

    void onDecorationFailed(String originalUrl);

}
