package app.browser;

import app.util.AppLog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ShowsAdapter;
import app.api.AnalyticsTracker;
import app.view.GridSpacingItemDecoration;

import com.bratebex.listen.controller.activity.AgeGateActivity;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.VideoEventActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.ShowPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.downtownradio.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Grid of show items that listens to the shows feed and the video manager. The static instance
 * points at this fragment only between the end of onCreateView and onDestroyView.
 */
public class ShowsFragment extends BaseFragment implements Observer {

	public static ShowsFragment instance = null;

	public SwipeRefreshLayout swipeRefresh;
	public RecyclerView recyclerView;

	public ShowPageManager showPageManager = new ShowPageManager();

	public ShowsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_shows, container, false);
		
		try {
			swipeRefresh = rootView.findViewById(R.id.swpItems);
			swipeRefresh.setEnabled(false);
			// While the feed still loads with no shows yet, the spinner shows until it reports. The call is
			// posted so it runs after the view is attached rather than during inflation.
			if (app.showsFeed.getShows().size() == 0 && app.showsFeed.isRunning()) {
				final SwipeRefreshLayout refreshSpinner = swipeRefresh;
				swipeRefresh.post(new Runnable() {
					@Override public void run() {
						refreshSpinner.setRefreshing(true);
					}
				});
			}
			
			recyclerView = rootView.findViewById(R.id.recItems);
			
			// Items are built from the feed's current contents, so an empty feed gives an empty
			// adapter until a later refresh.
			showPageManager.updateItems(app.showsFeed.getShows(), app.showsFeed.getHighlightedShows());
			ArrayList<PageItem> items = showPageManager.getItems();
			
			adapter = new ShowsAdapter(items);
			adapter.showClickListener = showClickListener;
			adapter.signInClickListener = signInClickListener;
			adapter.videoEventClickListener = videoEventClickListener;
			
			GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			// Show items return span 1 and every other item type returns 2, so headers and banners
			// take a full row while shows sit side by side in a two-span grid.
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					
					switch (PageItemType.fromInt(adapter.getItemViewType(position))) {
						case SHOW:
							return 1;
						default:
							return 2;
					}
				}
			});
			
			// The same dimension sets the grid spacing.
			int gridHeight = (int) getResources().getDimension(R.dimen.large_size);
			recyclerView.setHasFixedSize(false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(new GridSpacingItemDecoration(gridHeight));
			recyclerView.setAdapter(adapter);
			
		} catch (Exception e) { }
		
		instance = this;
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public final void onDestroyView() {
    	super.onDestroyView();
    	instance = null;
    }
    
    @Override public void onPause() {
    	super.onPause();
	    // These observers are added again in onResume. java.util.Observable ignores a repeated
	    // addObserver, so re-adding on every call does not duplicate callbacks.
	    try {
		    app.showsFeed.deleteObserver(this);
		    VideoManager.getInstance().deleteObserver(this);
	    } catch (Exception e) { }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		try {
			app.showsFeed.addObserver(this);
            VideoManager.getInstance().addObserver(this);

			// Observers are registered before this check, so they are added even when the page is not visible.
			// Only the user-change refresh is skipped.
			if (!getUserVisibleHint()) return;

			AppLog.d("15M onResume()");

			// Refresh list when the user has changed
			if (super.hasUserChanged()) {
                AppLog.d("15M Refresh list");
				showPageManager.updateItems(app.showsFeed.getShows(), app.showsFeed.getHighlightedShows());
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) { }
	}
	
	@Override
	public void update(Observable observable, Object data) {
        AppLog.d("update()");
		// Only shows feed changes rebuild the grid and stop the spinner. VideoManager notifications
		// are ignored here. Posting to the view runs the refresh on the UI thread, and nothing runs
		// before a view exists.
		if (observable == app.showsFeed) {
            AppLog.d("UPD observable == showsFeed");
            AppLog.d("UPD refresh()");
            if (recyclerView != null)
                recyclerView.post(() -> {
                    showPageManager.updateItems(app.showsFeed.getShows(), app.showsFeed.getHighlightedShows());
                    adapter.notifyDataSetChanged();
                    swipeRefresh.setRefreshing(false);
                });
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1239 is the request code the age gate is started with. The result carries back the title
		// of the show that was tapped.
		if (requestCode == 1239) {
			if (data != null && data.getStringExtra("showName") != null) {
				data.getStringExtra("showName");
				ShowItem showItem = app.showsFeed.getShowItemByName(data.getStringExtra("showName"));
				
				// Open page
				ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
				showDetailFragment.firstLoad = false;
				showDetailFragment.setShow(showItem);
				showFragment(showDetailFragment, false);
			}
		}
	}

	
	
	
	// ----------------------------------------------------
	//   # CLICK LISTENERS
	// ----------------------------------------------------

	public View.OnClickListener showClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be a PageItem; any other tag throws ClassCastException.
			PageItem item = (PageItem) v.getTag();
			
			// Adults-only shows go through the age gate unless the over-18 flag is stored. The
			// title is passed so onActivityResult can reopen the show by name.
			if (item.show.isAdultsOnly() && !app.prefs.readBoolean("AgeOver18")) {
				// Open age gate
				Intent ageGateIntent = new Intent(ShowsFragment.this.getActivity(), AgeGateActivity.class);
				ageGateIntent.putExtra("showName", item.show.getTitle());
				startActivityForResult(ageGateIntent, 1239, null);
				return;
			}
			
			// Handle tap on a show item
			if (item.type == PageItemType.SHOW) {
				// The tapped view's parent must be a RelativeLayout holding imgShowBack. That
				// image is shared with the detail page.
				ImageView divingBoardView = (ImageView) ((RelativeLayout) v.getParent()).findViewById(R.id.imgShowBack);
				ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
				showDetailFragment.setShow(item.show);
				showFragmentWithTransition(showDetailFragment, divingBoardView);
			} else {
				// Open page
				ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
				showDetailFragment.firstLoad = false;
				showDetailFragment.setShow(item.show);
				showFragment(showDetailFragment, false);
			}
		}
	};
	
	public View.OnClickListener signInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AppLog.d("AUD onSignInButtonListener()");
			// Open login via activity for result
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.putExtra("fromSettings", true);
			loginIntent.putExtra("audioPreviewIncentiveText", app.getAudioPreviewIncentiveText());
			// 1234 is the login request code. onActivityResult here handles only 1239.
			startActivityForResult(loginIntent, 1234, null);
		}
	};
	
	public View.OnClickListener videoEventClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AppLog.d("onVideoEventButtonListener()");
			// The tag must hold a VideoEventItem, or this cast throws.
			VideoEventItem videoEventItem = (VideoEventItem) view.getTag();
			// Track click
			AnalyticsTracker.getInstance().logEvent("event", "click_event_signposting_shows", videoEventItem.title, 1);
			// Open video event in new activity
			Intent videoEventIntent = new Intent(getActivity(), VideoEventActivity.class);
			videoEventIntent.putExtra("videoEventItem", videoEventItem);
			startActivity(videoEventIntent);
		}
	};
}
