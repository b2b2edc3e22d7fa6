/*
 * Reconfigures the page's feed for the page's current show each time it runs.
 */
package app.browser;

import app.util.AppLog;
import app.api.ApiUrls;

/**
 * Loads the first page of the page's show into its audiblesFeed; results reach the page through
 * update().
 */
public final class AudiblesFeedLoader implements Runnable {

	public final ShowDetailFragment fragment;

	public AudiblesFeedLoader(ShowDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AppLog.d("ANI loadFeed(" + fragment.showItem + ")");
		// The feed is stopped before its show, interval, error limit and URL change, and it is
		// started only afterwards, so it does not run while being reconfigured.
		fragment.audiblesFeed.stopFeed();
		fragment.audiblesFeed.setShow(fragment.showItem);
		fragment.audiblesFeed.setUpdateInterval(-1);
		fragment.audiblesFeed.setMaxLoadErrors(0);
		fragment.audiblesFeed.setUrl(ApiUrls.showItemUrl(fragment.showItem));
		fragment.audiblesFeed.startFeed();
	}
}
