/*
 * Rewrites live and on-demand URLs and reports each result through a callback.
 */
package app.ondemand;

public interface UrlDecorator {
    void decorateLiveUrl(String liveUrl, UrlDecorationCallback decorator);

    void decorateOnDemandUrl(String onDemandUrl, UrlDecorationCallback decorator);
}
