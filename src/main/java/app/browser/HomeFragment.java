/*
 * Builds the Home tab's rows from the featured stations, the promo blocks and the station display
 * name, and rebuilds them whenever a feed it observes changes. The blocks feed is started in
 * onCreateView and observed until onDestroy. The app's two station feeds are observed only between
 * onResume and onPause. Creating the view also publishes this page through both static instance
 * fields, and onDestroy clears them again.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.HomePageManager;
import com.bratebex.listen.model.PageItem;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The Home tab: the featured stations and the promo blocks, in the rows HomePageManager builds. The
 * shows row opens the Shows tab.
 */
public class HomeFragment extends MainFragment implements Observer {

	public static HomeFragment instance = null;

	public HomePageManager homePageManager = new HomePageManager();
	public BlocksFeed blocksFeed = new BlocksFeed();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The adapter exists only after the superclass has created the view, so the shows row
		// listener is wired here and not when the fields are initialized.
		adapter.showsClickListener = showsClickListener;
		startBlocksFeed(blocksFeed, this);
		instance = this;
		MainFragment.instance = this;
		return view;
	}

	@Override
	public ArrayList<PageItem> buildItems() {
		homePageManager.updateItems(app.getFeaturedStations(), blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), app.getStationDisplayName(), 0);
		return homePageManager.getItems();
	}

	@Override
	public void onResume() {
		super.onResume();
		app.appStationsFeed.addObserver(this);
		app.nearStationFeed.addObserver(this);
		refreshItems();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (app != null) {
			app.appStationsFeed.deleteObserver(this);
			app.nearStationFeed.deleteObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshItems();
	}

	@Override
	public void onDestroy() {
		blocksFeed.deleteObserver(this);
		blocksFeed.stopFeed();
		// Each field is cleared only while it still points at this page, so a newer Home page that
		// has already replaced it keeps its place.
		if (instance == this) {
			instance = null;
		}
		if (MainFragment.instance == this) {
			MainFragment.instance = null;
		}
		super.onDestroy();
	}

	public View.OnClickListener showsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (host != null) {
				((MainActivity) host).selectTab(2, true);
			}
		}
	};
}
