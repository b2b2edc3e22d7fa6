/*
 * Loads the station list from the API when the view is created and shows the refresh spinner until
 * the feed reports. It then builds the rows through MoreStationsPageManager. The fragment observes
 * the feed from view creation until onDestroy.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ApiUrls;

import com.bratebex.listen.model.MoreStationsPageManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.StationListFeed;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * More stations: those related to the featured stations, then all radio stations, in the rows
 * MoreStationsPageManager builds from the station list with related stations.
 */
public class MoreStationsFragment extends ListPageFragment implements Observer {

	public MoreStationsPageManager moreStationsPageManager = new MoreStationsPageManager();
	public StationListFeed stationListFeed = new StationListFeed();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setToolbarTitle(app.getLocalizedString("more_stations_header"));
		refreshLayout.setRefreshing(true);
		stationListFeed.stopFeed();
		stationListFeed.setMaxLoadErrors(0);
		stationListFeed.setUrl(ApiUrls.stationListUrl());
		stationListFeed.addObserver(this);
		stationListFeed.startFeed();
		return view;
	}

	@Override
	public ArrayList<PageItem> buildItems() {
		// Before the first successful load the manager is not updated, so the page shows whatever
		// rows the manager already holds, which may be none.
		if (stationListFeed.hasStations()) {
			moreStationsPageManager.updateItems(stationListFeed);
		}
		return moreStationsPageManager.getItems();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (refreshLayout != null) {
			// Every feed notification ends the spinner, whether or not stations arrived.
			refreshLayout.setRefreshing(false);
		}
		refreshItems();
	}

	@Override
	public void onDestroy() {
		stationListFeed.deleteObserver(this);
		stationListFeed.stopFeed();
		super.onDestroy();
	}
}
