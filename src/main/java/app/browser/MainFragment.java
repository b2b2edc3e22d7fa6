/*
 * Exposes the live home page through a static field, so other pages can call refresh to rebuild
 * its rows.
 */
package app.browser;

/**
 * The main (home) page as the other pages reach it: instance is the live home page, and refresh
 * rebuilds its rows after the station changed.
 */
public class MainFragment extends ListPageFragment {

	public static MainFragment instance = null;

	public void refresh() {
		refreshItems();
	}
}
