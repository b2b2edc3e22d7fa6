/*
 * Holds the list views, station manager and adapter that the station list pages share, plus a
 * close button that returns to the player.
 */
package app.browser;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StationListAdapter;

import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationsPageManager;

/**
 * Base of the station list pages: the list views, the rows and the close button.
 */
public class ListenListBaseFragment extends ListenBaseFragment {

	public SwipeRefreshLayout refreshLayout;
	public RecyclerView itemsRecycler;
	public StationsPageManager stationsManager = new StationsPageManager();
	public StationListAdapter stationAdapter;

	/**
	 * The stations the page lists; the whole station list unless a page sets its own.
	 */
	public StationListFeed stationItems;

	public View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPlayer();
		}
	};

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that assigned stationItems before onCreate keeps it. Otherwise the app's full
		// station feed is used, and nothing is set while app is null.
		if (stationItems == null && app != null) {
			stationItems = app.allStationsFeed;
		}
	}

	/**
	 * The page shows the toolbar menu that MainActivity picks for it.
	 */
	public void setupSearchMenu() {
		setHasOptionsMenu(true);
	}
}
