/*
 * List page of all stations. Its rows are first built from the app-wide allStationsFeed, then
 * replaced whenever this page's own StationListFeed reports stations; the feed URL depends on
 * whether the app is upgraded. Rows are also redrawn on live playback state changes. Tapping a row
 * either stops at the premium prompt or plays the station, then opens a brand page or sets the
 * station info. The feed observer and the audio listeners are added in onResume only when the page
 * is visible, and are removed in onPause.
 */
package app.browser;

import app.util.AppLog;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.StationsAdapter;
import app.api.ApiUrls;
import app.playbar.PlayerActivity;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationsPageManager;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;

import java.util.Observable;
import java.util.Observer;

public class StationsFragment extends BaseFragment implements Observer {
	
	/**
	 * Points at this fragment only from the end of onCreateView until onDestroyView.
	 */
	public static StationsFragment instance = null;
	
	public SwipeRefreshLayout swipeRefresh;
	public RecyclerView recyclerView;
	
	/**
	 * Rebuilt from a feed on each update, after which the adapter is told to redraw.
	 */
	public StationsPageManager stationsPageManager = new StationsPageManager();
	/**
	 * Owned by this fragment. It is started in onCreateView and stopped in onDestroyView.
	 */
	public StationListFeed stationsFeed = new StationListFeed();
	
	public StationsAdapter adapter;

	
	
	// ----------------------------------------------------
	//   # LIFECYCLE ACTIONS
	// ----------------------------------------------------
		
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.d("STA onCreateView() MORE");

		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_stations, container, false);
		app.sendAccessibilityAnnouncement(app.getLocalizedString("access_all_stations_page"));
		
		swipeRefresh = rootView.findViewById(R.id.swpItems);
		swipeRefresh.setEnabled(false);
		
		recyclerView = rootView.findViewById(R.id.recItems);
		
		// Filled first from allStationsFeed so rows appear before this page's own feed reports.
		stationsPageManager.updateItems(app.allStationsFeed);
		adapter = new StationsAdapter(stationsPageManager.getItems());
		
		adapter.stationClickListener = stationClickListener;
		adapter.brandClickListener = brandClickListener;
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		
		AppLog.d("startFeed()");
		// The feed is stopped before it is reconfigured, so a recreated view sets the URL and
		// limits on a stopped feed before restarting it.
		stationsFeed.stopFeed();
		stationsFeed.setUpdateInterval(15);
		stationsFeed.setMaxLoadErrors(0);
		// Upgraded apps load the brand station list and others load the related-station list. The
		// choice is made on each view creation, so a change in isUpgraded takes effect the next
		// time the view is built.
		if (app.isUpgraded()) {
			stationsFeed.setUrl(ApiUrls.stationListBrandUrl());
			AppLog.d("stationsUrl: " + stationsFeed.getUrl());
		} else {
			stationsFeed.setUrl(ApiUrls.stationRelatedUrl());
			AppLog.d("stationsUrl: " + ApiUrls.stationRelatedUrl());
		}
		stationsFeed.startFeed();
		
		instance = StationsFragment.this;
		return rootView;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public final void onDestroyView() {
    	super.onDestroyView();
    	stationsFeed.stopFeed();
    	instance = null;
    }
	
	@Override
    public final void onPause() {
		super.onPause();
		
		// Observable.deleteObserver has no effect if this fragment was never added, which happens
		// when onResume returned early on a page that was not visible.
		stationsFeed.deleteObserver(this);
		
		app.removeAudioEventListener(StationsFragment.this);
		AimChromecast.getInstance().removeAudioEventListener(StationsFragment.this);
	}
	
	@Override
	public final void onResume() {
		super.onResume();

		// Unlike ShowsFragment, the feed observer is registered after this check, so nothing is
		// observed when the page is not visible.
		if (!getUserVisibleHint()) return;

		// Watch changes to station feed
		stationsFeed.addObserver(this);
		AimChromecast.getInstance().addAudioEventListener(StationsFragment.this);

		app.addAudioEventListener(StationsFragment.this);
	}
	
	@Override
	public final void audioEventReceived(AudioEvent audioEvent) {
		AudioEvent.AudioType type = audioEvent.type;
		// Only LIVE and LIVE_SEEKABLE events in the PLAYING, PAUSED or STOPPED state redraw the
		// rows; every other type or state changes nothing.
		if (type == AudioEvent.AudioType.LIVE || type == AudioEvent.AudioType.LIVE_SEEKABLE) {
			switch (audioEvent.state) {
				case PLAYING:
				case PAUSED:
				case STOPPED:
					// The redraw runs on the UI thread, and getActivity must still return an
					// activity when the event arrives.
					getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public final void update(Observable observable, Object data) {
        AppLog.d("update()");
		if (observable == stationsFeed) {
            AppLog.d("observable == allStationsFeed");
			// rootView is null after onDestroy, so no UI work is queued once the view is released.
			if (rootView != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any exception in this UI update is swallowed.
						try {
							// On every feed notification the spinner stops and the lytRefresh card
							// takes the brand background colour, whether or not the feed brought
							// stations.
							swipeRefresh.setRefreshing(false);
							((CardView)rootView.findViewById(R.id.lytRefresh)).setCardBackgroundColor(app.getBrandBackgroundColor());

							// Only a feed that holds stations replaces the rows, so an empty or
							// failed load keeps the previous list, which at first is the one built
							// from allStationsFeed.
							if (stationsFeed.hasStations()) {
								stationsPageManager.updateItems(stationsFeed);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) { }
					}
				});
			}
		}
	}
	
	

	// ----------------------------------------------------
	//   # CLICK LISTENERS
	// ----------------------------------------------------
	
	public View.OnClickListener stationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			
			// Handle tap on a station item
			StationListItem stationListItem = (StationListItem) v.getTag();
	
			// Handle premium tap
			if (stationListItem.isPremium() && !app.isPremiumUser()) {
				// For premium stations, non-premium users get the premium screen and nothing
				// plays; for example, isPremium true with isPremiumUser false stops here.
				showPremiumPrompt();
				return;
			}
			
			// Handle tap on upgraded station
			if (app.isUpgraded()) {
				
				// Change station and open page
				playStationItem(app.initFeed.getRootStationByName(stationListItem.stationName), null);
				
				// Open page
				String brandCode = stationListItem.getBrandCode();
				// On the upgraded path, after the station found by name in initFeed starts
				// playing, the brand page for the row's brand code is pushed on top.
				if (host != null) {
					BrandStationsFragment brandFragment = BrandStationsFragment.newInstance(brandCode);
					if (host != null) {
						((MainActivity) host).addFragmentOnTop(brandFragment, false);
					}
				}
				
			} else {
				// Otherwise the station plays and the tapped row becomes the current station
				// feed's item and the app's station info; no page opens.
				StationItem oldSchoolStationItem = app.initFeed.getRootStationByName(stationListItem.stationName);
				playStationItem(oldSchoolStationItem, null);
				
				app.currentStationFeed.setStationListItem(stationListItem);
				app.setStationInfo(stationListItem);
			}
		}
	};
	
	public View.OnClickListener brandClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's stationCode is passed to PlayerActivity.openStationMore, and the cast
			// throws ClassCastException under any other activity.
			StationListItem stationListItem = (StationListItem) v.getTag();
			((PlayerActivity)StationsFragment.this.getActivity()).openStationMore(stationListItem.stationCode);
		}
	};
	
}
