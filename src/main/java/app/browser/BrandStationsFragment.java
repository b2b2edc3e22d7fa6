/*
 * Builds its rows from the shared stations feed and its own blocks feed, and rebuilds them
 * whenever that feed notifies this page as an Observer. The brand code is read from the arguments
 * in onCreate, the blocks feed starts once the view exists, and both the observer and the feed are
 * dropped in onDestroy.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.BrandPageManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.StationListItem;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * A brand's page (argument stationBrandCode): its stations, premium promo, shows row and promo
 * blocks, in the rows BrandPageManager builds. The brand's name is the toolbar title.
 */
public class BrandStationsFragment extends ListPageFragment implements Observer {

	public BrandPageManager brandPageManager = new BrandPageManager();
	public BlocksFeed blocksFeed = new BlocksFeed();
	public String brandCode;

	public static BrandStationsFragment newInstance(String brandCode) {
		return withBrand(new BrandStationsFragment(), brandCode);
	}

	/**
	 * Generic, so subclasses such as BrandFragment get back their own type.
	 */
	public static <T extends BrandStationsFragment> T withBrand(T fragment, String brandCode) {
		Bundle args = new Bundle();
		args.putString("stationBrandCode", brandCode);
		fragment.setArguments(args);
		// Read by the toolbar as the page is added, so it is set before the page is shown
		ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
		app.brandDisplayName = brandName(app.appStationsFeed.getStationsByBrand(brandCode));
		return fragment;
	}

	public static String brandName(ArrayList<StationListItem> stations) {
		// Returns the first station's brand name, or null for an empty list or a first station
		// without a brand.
		return stations.isEmpty() || stations.get(0).brand == null ? null : stations.get(0).brand.brandName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, brandCode stays null.
		brandCode = getArguments() != null ? getArguments().getString("stationBrandCode") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The shows row listener and the blocks feed are wired only once the parent view exists.
		adapter.showsClickListener = showsClickListener;
		startBlocksFeed(blocksFeed, this);
		return view;
	}

	@Override
	public ArrayList<PageItem> buildItems() {
		ArrayList<StationListItem> stations = app.appStationsFeed.getStationsByBrand(brandCode);
		String brandName = brandName(stations);
		// A brand with no named first station falls back to its code; for example, code xyz with
		// no stations passes "xyz" as the name.
		brandPageManager.updateItems(stations, blocksFeed.getHighlightedBlocks(), blocksFeed.getBlocks(), brandName != null ? brandName : brandCode, 0);
		return brandPageManager.getItems();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any notification from the blocks feed rebuilds all of the rows.
		refreshItems();
	}

	@Override
	public void onDestroy() {
		// The page is unregistered before the feed stops, so the destroyed page no longer
		// refreshes from it.
		blocksFeed.deleteObserver(this);
		blocksFeed.stopFeed();
		super.onDestroy();
	}

	/** The shows row opens the shows of the brand's stations. */
	public View.OnClickListener showsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Station ids are collected at tap time, so they match the stations feed at that
			// moment.
			ArrayList<Integer> stationIds = new ArrayList<>();
			for (StationListItem station : app.appStationsFeed.getStationsByBrand(brandCode)) {
				stationIds.add(station.stationId);
			}
			BrandShowsFragment brandShowsFragment = new BrandShowsFragment();
			Bundle args = new Bundle();
			args.putString("stationBrandCode", brandCode);
			args.putIntegerArrayList("brandStationIds", stationIds);
			brandShowsFragment.setArguments(args);
			// With no host the tap does nothing; the host must be a MainActivity.
			if (host != null) {
				((MainActivity) host).addFragmentOnTop(brandShowsFragment, false);
			}
		}
	};
}
