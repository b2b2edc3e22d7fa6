/*
 * Lists stations in a vertical RecyclerView; tapping a station plays it and shows the player.
 * onCreateView fills the adapter from stationItems through stationsManager, starts the spinner,
 * and sets the toolbar title and search menu. It relies on inherited fields such as refreshLayout,
 * itemsRecycler, stationAdapter and closeClickListener.
 */
package app.browser;

import app.util.AppLog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StationListAdapter;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;

public class StationListFragment extends ListenListBaseFragment {

	public View.OnClickListener stationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag must be a StationListItem. Its station name is resolved to a
			// root station from initFeed, which is played with the item's brand code. The same
			// item then becomes the current station feed's item and the station info.
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			StationListItem stationListItem = (StationListItem) v.getTag();
			AppLog.d("STA station: " + stationListItem.toString());
			AppLog.d("STA stationName: " + stationListItem.stationName);
			playStationItem(app.initFeed.getRootStationByName(stationListItem.stationName), stationListItem.getBrandCode());
			app.currentStationFeed.setStationListItem(stationListItem);
			app.setStationInfo(stationListItem);
			// MainFragment.instance must be non-null here, since refresh is called on it directly.
			MainFragment.instance.refresh();
		    showPlayer();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.d("STA onCreateView() ALL");
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_more_stations, container, false);
		app.sendAccessibilityAnnouncement(app.getLocalizedString("access_all_stations_page"));
		
		ImageButton closeButton = (ImageButton) rootView.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(closeClickListener);
		((ImageButton) rootView.findViewById(R.id.btnClose)).setContentDescription(app.getAccessibilityString(
				"access_misc_close_button",
				"access_suffix_button"
		));

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
		// Swipe refresh is disabled and the spinner is started through post, so it shows once the
		// layout is attached.
		refreshLayout.setEnabled(false);
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});

		itemsRecycler = (RecyclerView) rootView.findViewById(R.id.recItems);
		// Items are built from stationItems as it stands now, and the adapter gets the manager's
		// list.
		stationsManager.updateItems(stationItems);
		stationAdapter = new StationListAdapter(stationsManager.getItems());
		stationAdapter.clickListener = stationClickListener;
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
		itemsRecycler.setHasFixedSize(false);
		itemsRecycler.setLayoutManager(linearLayoutManager);
		itemsRecycler.setAdapter(stationAdapter);

		setToolbarTitle(app.getLocalizedString("more_stations_header"));
		setupSearchMenu();
		return rootView;
	}

}
