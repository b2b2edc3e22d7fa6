/*
 * Shows PageItem rows in a recycler through a PageAdapter and routes every row tap: stations play,
 * shows open behind an age check, promo blocks follow their link, episodes play or pause, and
 * premium rows open the offer. Subclasses override buildItems. refreshItems clears and refills the
 * items list handed to the adapter with that result, then notifies the adapter on the UI thread. A
 * tap on an adults-only show is stored in pendingShow until the age gate answers.
 */
package app.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.PageAdapter;
import app.api.AnalyticsTracker;
import app.api.ApiUrls;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BlockItem;
import com.bratebex.listen.model.BlocksFeed;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;
import java.util.Observer;

/**
 * A page of PageItem rows. Pages build their rows in buildItems; refreshItems shows them again.
 * A tapped station plays, a show opens (past the age gate), a promo block follows its link, an
 * episode plays or pauses, a premium row opens the offer.
 */
public class ListPageFragment extends BaseFragment {

	/**
	 * Subclasses change this before onCreateView runs, as SearchFragment does in its constructor,
	 * to inflate another layout that has the same view ids.
	 */
	public int layoutResId = R.layout.fragment_list_page;
	public SwipeRefreshLayout refreshLayout;
	public RecyclerView recycler;
	public ArrayList<PageItem> items = new ArrayList<>();
	public PageAdapter adapter;
	public ShowItem pendingShow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(layoutResId, container, false);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
		// The pull gesture is off, but subclasses still show the spinner through setRefreshing
		// while they load.
		refreshLayout.setEnabled(false);
		recycler = (RecyclerView) rootView.findViewById(R.id.recItems);
		adapter = new PageAdapter(items);
		adapter.stationClickListener = stationClickListener;
		adapter.showClickListener = showClickListener;
		adapter.blockClickListener = blockClickListener;
		adapter.premiumClickListener = premiumClickListener;
		adapter.playClickListener = playClickListener;
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		recycler.setAdapter(adapter);
		refreshItems();
		return rootView;
	}

	/** The page's rows; a plain list page shows the items it was given. */
	public ArrayList<PageItem> buildItems() {
		// Returns a copy because refreshItems clears items before adding the result, and returning
		// items itself would leave the page empty.
		return new ArrayList<>(items);
	}

	/** Builds the rows again and shows them, on the UI thread, while the page has a view. */
	public final void refreshItems() {
		final View view = rootView;
		if (view == null) {
			return;
		}
		// Posting defers the rebuild to the UI thread. The checks inside are repeated because the
		// view or the app may be gone by the time the runnable runs.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (rootView == null || app == null) {
					return;
				}
				ArrayList<PageItem> rows = buildItems();
				items.clear();
				items.addAll(rows);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Loads the promo blocks (config blocksUrl) for the observer; without the URL there are none. */
	public final void startBlocksFeed(BlocksFeed blocksFeed, Observer observer) {
		String url = app.globalConfigFeed.getValue(ApiUrls.appCode, "blocksUrl");
		// Without blocksUrl in the global config the feed is never started and no observer is
		// added, so the page has no blocks.
		if (url != null) {
			blocksFeed.stopFeed();
			blocksFeed.setMaxLoadErrors(0);
			blocksFeed.setUrl(url);
			blocksFeed.addObserver(observer);
			blocksFeed.startFeed();
		}
	}

	public final void openShow(ShowItem show) {
		ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
		showDetailFragment.firstLoad = false;
		showDetailFragment.setShow(show);
		showFragment(showDetailFragment, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1239: the age gate let the listener through to the show tapped before it
		if (requestCode == 1239 && data != null && pendingShow != null) {
			openShow(pendingShow);
		}
		pendingShow = null;
	}

	public View.OnClickListener stationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StationListItem station = (StationListItem) v.getTag();
			if (station.isPremium() && !app.isPremiumUser()) {
				showPremiumPrompt();
				return;
			}
			// The row's stationName is looked up again among the app's root stations, so the
			// played item is the root station object and not the row.
			playStationItem(app.initFeed.getRootStationByName(station.stationName), null);
		}
	};

	public View.OnClickListener showClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShowItem show = (ShowItem) v.getTag();
			if (show.isAdultsOnly() && !app.prefs.readBoolean("AgeOver18")) {
				// Remembered so that onActivityResult can open this show once the age gate reports
				// back under request code 1239.
				pendingShow = show;
				Intent ageGateIntent = new Intent(getActivity(), AgeGateActivity.class);
				ageGateIntent.putExtra("showName", show.getTitle());
				startActivityForResult(ageGateIntent, 1239);
				return;
			}
			openShow(show);
		}
	};

	/** A block's link is the app's own deep link, or a web page. */
	public View.OnClickListener blockClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BlockItem block = (BlockItem) v.getTag();
			if (block.url == null || host == null) {
				return;
			}
			AnalyticsTracker.getInstance().logEvent("feed", "click", block.title, 0L);
			// A link in the app's own URL scheme goes to MainActivity as a deep link marked as
			// coming from the blocks feed. An http or https link opens in a web page. Any other
			// link is only logged.
			if (block.url.startsWith(getString(R.string.url_scheme))) {
				DeepLinkManager.getInstance().setLink(Uri.parse(block.url));
				DeepLinkManager.getInstance().getDeepLink().setFromBlocksFeed(true);
				((MainActivity) host).handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
			} else if (block.url.startsWith("http")) {
				WebPageFragment webFragment = WebPageFragment.newInstance();
				webFragment.initialUrl = block.url;
				webFragment.pageTitle = block.title;
				showFragment(webFragment, true);
			}
		}
	};

	public View.OnClickListener premiumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPremiumOffer();
		}
	};

	public View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AudibleOnDemandItem item = (AudibleOnDemandItem) v.getTag();
			// The order matters: a premium-only episode always leads to the offer for non-premium
			// listeners, and an expired one does nothing. The episode already playing toggles
			// pause. Any other episode stops the live stream before its own track starts.
			if (item.isPremiumOnly && !app.isPremiumUser()) {
				showPremiumOffer();
			} else if (!item.isExpired()) {
				if (app.isCurrentOnDemandItem(item) && app.isOnDemandActive()) {
					app.pauseResumeOnDemand();
				} else {
					AnalyticsTracker.getInstance().logEvent("queue", "play", item.getAnalyticsId(), 0L);
					app.stopStreamPlayback();
					app.playOnDemand(app.createOnDemandTrack(item));
				}
			}
		}
	};
}
