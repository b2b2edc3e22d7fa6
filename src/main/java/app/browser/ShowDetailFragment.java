/*
 * Shows one show's episodes. setShow stores the show; onCreateView then builds the header image,
 * the episode list and its adapter listeners, and starts loading audiblesFeed on a new thread
 * while the fragment observes it. Each feed notification reaches update(), which calls
 * refreshView(). That method swaps the header image for the list on the UI thread, or shows a
 * retry card when the feed has no audibles. The shared-element enter transition postponed in
 * onCreate resumes once Glide delivers the show image or fails. Observation is added in
 * onCreateView and onResume and removed in onPause, and the feed is stopped in onDestroyView.
 */
package app.browser;

import app.util.AppLog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.EpisodeListAdapter;
import app.api.AnalyticsTracker;
import app.api.ApiUrls;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.AudiblesFeed;
import com.bratebex.listen.model.AudiblesPageManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.player.OnDemandInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * One show's episode list, loaded through audiblesFeed. The static instance is set in onCreateView
 * and cleared in onDestroyView().
 */
public class ShowDetailFragment extends ListenBaseFragment implements Observer {
	
	/**
	 * Set at the end of every onCreateView, even when showItem is null, and reset to null in
	 * onDestroyView, so it points at the fragment whose view was created last until that view is
	 * destroyed.
	 */
	public static ShowDetailFragment instance = null;
	
    public EpisodeListAdapter episodeAdapter;
    public ImageView premiumBadge;
    public RecyclerView itemsRecycler;
    public SwipeRefreshLayout refreshLayout;
    
    public ShowItem showItem;
    public String showTitle;
    public ImageView showImage;
    
    @Override
    public void update(Observable observable, Object o) {
		AppLog.d("update()");
    	
    	// Only notifications from this fragment's own audiblesFeed are acted on. refreshView posts
    	// its view work to the UI thread, so the notifying thread does not matter.
    	if (observable == audiblesFeed) {
    		AppLog.d("observable == audiblesFeed");
    		AppLog.d("data: " + (o != null ? o.getClass().getSimpleName() : "null"));
    		refreshView();
    	}
    }

    public AudiblesPageManager pageManager = new AudiblesPageManager();
    /**
     * -1 means no season has been chosen yet. refreshView replaces it with the feed's default
     * season, and seasonClickListener sets it from the tapped view's tag.
     */
    public int selectedSeason = -1;
    public AudiblesFeed audiblesFeed = new AudiblesFeed();
    /**
     * While true, onCreate sets up the enter transition.
     */
    public boolean firstLoad = true;
    
    public boolean subscribed = false;

	/**
	 * Attaches an empty argument bundle; the show must then be supplied through setShow before the
	 * view is created.
	 */
	public static ShowDetailFragment newInstance() {
    	ShowDetailFragment fragment = new ShowDetailFragment();
    	Bundle arguments = new Bundle();
    	fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.d("ANI onCreate()");
        super.onCreate(savedInstanceState);

        if (firstLoad) {
        	// The enter transition waits until the show image is ready or has failed, and both
        	// Glide callbacks below call startPostponedEnterTransition.
        	postponeEnterTransition();

        	android.transition.Transition enterTransition = TransitionInflater.from(getContext())
        			.inflateTransition(android.R.transition.move);
        	setSharedElementEnterTransition(enterTransition);
        	
        	SharedElementCallback callback = new SharedElementCallback() {};
        	setEnterSharedElementCallback(callback);
        }
    }
    
	/**
	 * Each call starts a fresh thread running AudiblesFeedLoader for this fragment;
	 * retryClickListener calls it again from the retry card.
	 */
	public void loadFeed() {
		AppLog.d("ANI startFeed()");
		new Thread(new AudiblesFeedLoader(this)).start();
	}
    
	public RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {
		@Override
		public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
			// Returning false lets Glide go on to deliver the drawable to imageTarget, where the
			// view is updated.
			return false;
		}

		// The failure path also makes refreshLayout visible and starts the postponed transition, so
		// the page goes on without an image.
		@Override
		public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
			refreshLayout.setVisibility(View.VISIBLE);
			showImage.setImageBitmap(null);
			startPostponedEnterTransition();
			// Returning false keeps Glide's normal failure handling, which reaches imageTarget's
			// inherited empty onLoadFailed.
			return false;
		}
	};
	public BaseTarget<Drawable> imageTarget = new BaseTarget<Drawable>() {
		@Override
		public void getSize(SizeReadyCallback callback) {
			// Answers at once with the original size, so no callback is ever held and
			// removeCallback has nothing to undo.
			callback.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		}

		@Override
		public void removeCallback(SizeReadyCallback callback) {
		}

		@Override
		public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
			// Shows the swipe layout together with the image and releases the postponed
			// transition; the image view carries the shared transition name.
			refreshLayout.setVisibility(View.VISIBLE);
			showImage.setImageDrawable(drawable);
			startPostponedEnterTransition();
		}
	};

    public OnClickListener seasonClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The season number comes from the tapped view's tag, which must be an Integer;
			// refreshView then rebuilds the page for that season.
			selectedSeason = (Integer) v.getTag();
			AnalyticsTracker.getInstance().trackSeasonSelected(showItem.getAnalyticsType(), showItem.id, String.valueOf(selectedSeason));
			refreshView();
		}
	};
	public OnClickListener episodePreviewListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Each tap creates a new preview dialog. It gets the episode from the view tag, plus
			// the show and playClickListener, so playing from the preview follows the same path as
			// the list's play button.
			final EpisodePreviewDialog episodePreviewDialog = new EpisodePreviewDialog();
			episodePreviewDialog.episode = (AudibleOnDemandItem) v.getTag();
			episodePreviewDialog.showItem = showItem;
			episodePreviewDialog.playClickListener = playClickListener;
			episodePreviewDialog.show(getParentFragmentManager(), "EpisodePreviewDialog");
	   }
	};
    public OnClickListener closeClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			try {
				// Any exception while restoring the header views is swallowed, so showPlayer is
				// always reached.
				showImage.setVisibility(View.VISIBLE);
				premiumBadge.setVisibility(showItem.isPremiumOnly ? View.VISIBLE : View.INVISIBLE);
				itemsRecycler.setVisibility(View.GONE);
			} catch (Exception ee) { }
			showPlayer();
   		}
	};
	public OnClickListener playClickListener = new OnClickListener() {
		public void onClick(View view) {
			final AudibleOnDemandItem onDemandItem = (AudibleOnDemandItem) view.getTag();
			AppLog.d("AUD onPlayButtonListener()");
			AppLog.d("AUD onDemandItem: " + onDemandItem.toString());

			// A premium-only episode for a non-premium user leads to the premium offer. An expired
			// episode falls through both branches, and nothing happens.
			if (!app.isPremiumUser() && onDemandItem.isPremiumOnly) {
				
				app.showsFeed.getShowItemByName(onDemandItem.show);
				showPremiumOffer();

			} else if (!onDemandItem.isExpired()) {
				
				// A running live stream is stopped before any on-demand action.
				if (app.isStreamActive()) {
					app.stopStreamPlayback();
				}
				
				// Haptic feedback is given only when the tap selects a different episode.
				if (!app.isCurrentOnDemandItem(onDemandItem)) {
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}

				// For a different episode, or the same one while on-demand playback is inactive,
				// the playlist is replaced by just this episode at index 0 and played. Otherwise
				// the tap toggles pause and resume.
				if (!app.isCurrentOnDemandItem(onDemandItem) || !app.isOnDemandActive()) {
					AnalyticsTracker.getInstance().logEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);
					app.stopPlayback();
					app.onDemandPlaylist.clear();
					app.onDemandPlaylist.add(onDemandItem);
					app.playlistIndex = 0;
					openSearch();
					app.setOnDemandPlaylist(app.onDemandPlaylist, 0);
					OnDemandInfo info = app.getOnDemandInfo(onDemandItem.id);
					// The resume point comes from the saved info: it backs up 15000 when past
					// 15000 but restarts at 0 near the end. Position 60000 with duration 300000
					// gives 45000; position 290000 gives 0, since 290000 > 285000; position 10000
					// gives 0; no saved info also gives 0.
					int startPos = 0;
					if (info != null) {
						startPos = info.position;
						if (startPos > 15000) {
							startPos -= 15000;
							if (info.position > info.duration - 15000) { // Too close to the end
								startPos = 0; // Start from beginning
							}
						} else {
							startPos = 0;
						}
					}
					app.playOnDemand(startPos);
					
				} else {
					app.pauseResumeOnDemand();
					// The play event is logged only when the toggle left playback running.
					if (app.isPlaying()) {
						AnalyticsTracker.getInstance().logEvent("queue", "play", onDemandItem.getAnalyticsId(), 0);
					}
				}

			}
		}
	};
	public OnClickListener retryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the spinner and hides the retry card before reloading. The next feed
			// notification then decides, through refreshView, whether the list or the card
			// reappears.
			refreshLayout.setRefreshing(true);
			rootView.findViewById(R.id.lytRefresh).setVisibility(View.GONE);
			loadFeed();
		}
	};
	public OnClickListener signInClickListener = new OnClickListener() {
		public void onClick(View view) {
			AppLog.d("AUD onSignInButtonListener()");
			Intent myIntent = new Intent(getActivity(), LoginActivity.class);
			myIntent.putExtra("fromSettings", true);
			myIntent.putExtra("audioPreviewIncentiveText", app.getAudioPreviewIncentiveText());
			// Request code 1234 is used for both sign-in launches; onActivityResult only calls
			// super.
			startActivityForResult(myIntent, 1234, null);
		}
	};
	public OnClickListener shareClickListener = new OnClickListener() {
		public void onClick(View view) {
			AppLog.d("AUD onShareButtonListener()");
			AnalyticsTracker.getInstance().logEvent("drawer", "share", null, 0);
			String strSubject = app.getLocalizedString("share_subject").replace("#APP#", getString(R.string.app_name));
			// The body template's #SHOW# and #SHUTTLE_LINK# placeholders take the show title and
			// the shuttle URL.
			String strBody = app.getLocalizedString("share_listen_again_show_no_handle").replace("#SHOW#", showItem.title).replace("#SHUTTLE_LINK#", showItem.shuttleUrl);
			app.shareStation(getActivity(), strSubject, strBody);
		}
	};
    public OnClickListener loadMoreClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			AppLog.d("AUD onLoadMoreButtonListener()");
			// Does nothing when the feed reports no further page.
			if (audiblesFeed.hasNextPage()) {
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
				int nextPage = audiblesFeed.getNextPage();
				AppLog.d("ANI startFeed()");
				// The same audiblesFeed is reconfigured: it is stopped, given update interval -1
				// and zero allowed load errors, pointed at the next page's URL and restarted.
				// Results therefore arrive through update() like the first load.
				audiblesFeed.stopFeed();
				audiblesFeed.setUpdateInterval(-1);
				audiblesFeed.setMaxLoadErrors(0);
				// The URL source is chosen in order: the listen-again show if present, else the
				// box set if present, else the podcast channel.
				audiblesFeed.setUrl(
					showItem.listenAgainShow != null 
					? ApiUrls.listenAgainEpisodesUrl(showItem.listenAgainShow.showId, nextPage)
					: showItem.boxSet != null
						? ApiUrls.boxSetEpisodesUrl(showItem.boxSet.boxSetId, nextPage)
						: ApiUrls.podcastEpisodesUrl(showItem.podcastChannel.podcastChannelId, nextPage)
				);
				audiblesFeed.startFeed();
			}
		}
	};
    public OnClickListener subscriptionClickListener = new View.OnClickListener() {
        
        public void onClick(View view) {
        	AppLog.d("AUD onSubscriptionButtonListener()");
        	final ShowItem show = (ShowItem) view.getTag();
        	// A premium-only show for a non-premium user gets the premium offer instead of a
        	// subscription toggle.
        	if (show.isPremiumOnly && !app.isPremiumUser()) {
        		
        		showPremiumOffer();
        		
        	} else {
        		// Logged-in users toggle the subscription and the list is redrawn; anyone else is
        		// sent to LoginActivity with no change made.
        		if (app.isUserLoggedIn()) {
    				if(SubscriptionsManager.getInstance().hasSubscription(show)) {
    					SubscriptionsManager.getInstance().removeSubscription(show);
    				} else {
    					SubscriptionsManager.getInstance().addSubscription(show);
    				}
    				episodeAdapter.notifyDataSetChanged();
        		} else {
        			Intent myIntent = new Intent(getActivity(), LoginActivity.class);
        			myIntent.putExtra("fromSettings", true);
        			startActivityForResult(myIntent, 1234, null);
        		}
        	}
            // This is recomputed on every path, so onResume() compares against the state last seen here.
            subscribed = SubscriptionsManager.getInstance().hasSubscription(show);
        }
    };
    
    public void refreshView() {
		AppLog.d("STATE refresh()");
		AppLog.d("audiblesFeed.isLoaded() + " +  audiblesFeed.isLoaded());
		
        // Does nothing until the feed has loaded. The view work is posted to the UI thread because
        // this method is also reached from update().
        if (audiblesFeed.isLoaded()) {
        	
        	getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(false);
	
					itemsRecycler.setVisibility(View.VISIBLE);
	    			showImage.setVisibility(View.INVISIBLE);
	    			premiumBadge.setVisibility(View.INVISIBLE);
	
		        	CardView refreshCard = (CardView) rootView.findViewById(R.id.lytRefresh);
					refreshCard.setCardBackgroundColor(app.getBrandBackgroundColor());
	        		
					if (audiblesFeed.hasAudibles()) {
		        		refreshCard.setVisibility(View.GONE);
						// A season chosen by the user is kept; only the -1 placeholder is replaced
						// by the feed's default.
						if (selectedSeason == -1) {
							selectedSeason = audiblesFeed.getDefaultSeason();
						}
						// pageManager rebuilds the page items for the season. The adapter, which
						// received pageManager.getItems() in onCreateView, is then told to redraw.
						pageManager.updateItems(showItem, audiblesFeed, selectedSeason);
	    				episodeAdapter.selectedSeason = selectedSeason;
						episodeAdapter.notifyDataSetChanged();
	        	        
	        		} else {
						// With no audibles, the retry card is shown with localized text and a
						// button wired to retryClickListener.
						refreshCard.setVisibility(View.VISIBLE);
						((TextView) refreshCard.findViewById(R.id.txtRefresh)).setText(app.getLocalizedString("audibles_retry"));
				    	((Button) refreshCard.findViewById(R.id.btnRefresh)).setText(app.getLocalizedString("audibles_retry_button"));
				    	refreshCard.findViewById(R.id.btnRefresh).setOnClickListener(retryClickListener);
	        		}
					
				}
			});
        	
        }
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    
		// Without a showItem only the layout is inflated, and none of the views, listeners, image
		// load or feed start below are set up.
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_audibles, container, false);

	    if (showItem != null) {
	    	app.sendAccessibilityAnnouncement(app.getLocalizedString("access_show_page").replace("#SHOW#", showItem.title));
	    	
	    	rootView.findViewById(R.id.btnClose).setOnClickListener(closeClickListener);
	    	rootView.findViewById(R.id.btnClose).setContentDescription(app.getAccessibilityString(
			   "access_misc_close_button",
			   "access_suffix_button"
	    	));
	    	
	    	AnalyticsTracker.getInstance().trackShowView(showItem.getAnalyticsType(), showItem.id);
	    	
	    	showImage = (ImageView) rootView.findViewById(R.id.imgShow);
	    	// The image takes the show title as its transition name, which is used by the move
	    	// transition set in onCreate().
	    	showImage.setTransitionName(showTitle);
	    	AppLog.d("ANI transitionName: " + showImage.getTransitionName());

			premiumBadge = (ImageView) rootView.findViewById(R.id.imgPremium);
	    	premiumBadge.setVisibility(showItem.isPremiumOnly ? View.VISIBLE : View.GONE);

	    	refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swpItems);
			// The spinner is turned on through post so it runs once the layout is attached. The
			// swipe gesture is disabled, so refreshing is driven only by code.
			refreshLayout.post(new Runnable() {
	            @Override
	            public void run() {
	            	refreshLayout.setRefreshing(true);
	            }
	        });
	    	refreshLayout.setEnabled(false);
	    	
	    	itemsRecycler = (RecyclerView) rootView.findViewById(R.id.recItems);
	    	
	    	// The page is built once before loading so the adapter starts with the items available
	    	// now; refreshView rebuilds them after the feed loads.
	    	selectedSeason = audiblesFeed.getDefaultSeason();
			pageManager.updateItems(showItem, audiblesFeed, selectedSeason);
	    	
	    	episodeAdapter = new EpisodeListAdapter(pageManager.getItems());
	    	episodeAdapter.episodePreviewListener = episodePreviewListener;
			episodeAdapter.playClickListener = playClickListener;
			episodeAdapter.seasonClickListener = seasonClickListener;
	    	episodeAdapter.signInClickListener = signInClickListener;
	    	episodeAdapter.shareClickListener = shareClickListener;
	    	episodeAdapter.serialPodcast = showItem.isSerialPodcast();
	    	episodeAdapter.loadMoreClickListener = loadMoreClickListener;
        	episodeAdapter.subscriptionClickListener = subscriptionClickListener;
	    	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			itemsRecycler.setHasFixedSize(false);
	    	itemsRecycler.setLayoutManager(linearLayoutManager);
	    	itemsRecycler.setAdapter(episodeAdapter);
	    	// Hidden until refreshView sees a loaded feed.
	    	itemsRecycler.setVisibility(View.GONE);
		    
	    	setToolbarTitle(showItem.title);

			AppLog.d("ANI Load show image");
			// The image is requested at 1600 by 900. imageListener sees the result first, then
			// imageTarget, and either path releases the postponed transition.
			RequestBuilder<Drawable> glide = Glide.with(getContext())
				.load(showItem.getImageUrl())
	 			.override(1600, 900);
			glide = glide.listener(imageListener);
			glide.into(imageTarget);

			// Observing before loadFeed starts means no notification from this load is missed.
			audiblesFeed.addObserver(this);
			loadFeed();
			
			app.showsFeed.setShowViewed(showItem);
			
	    }
	    instance = this;
	    return rootView;
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
        // Stops the feed when instance is cleared, since its updates drive views of the layout now
        // destroyed.
        audiblesFeed.stopFeed();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// While the fragment is paused, no feed notifications reach update(); onResume re-adds the
    	// observer.
    	audiblesFeed.deleteObserver(this);
    }
    
    /**
     * Paired with deleteObserver in onPause(). Observable ignores a second add of the same observer.
     */
    @Override
    public void onResume() {

		super.onResume();
    	audiblesFeed.addObserver(this);

    	// When the fragment is not visible to the user, the observer is re-added but no refresh
    	// check runs.
    	if (!getUserVisibleHint()) {
    		return;
    	}

		AppLog.d("15M onResume()");

		// The view refreshes if the signed-in user changed, or if the subscription state differs
		// from the subscribed flag last stored. When the user has not changed, the flag is updated
		// here.
		boolean refresh = hasUserChanged();

		if (!refresh) {
			boolean hasSubscriptionChanged = (subscribed != SubscriptionsManager.getInstance().hasSubscription(showItem));
			subscribed = SubscriptionsManager.getInstance().hasSubscription(showItem);
			if (hasSubscriptionChanged) {
				refresh = true;
			}
		}

		if (refresh) {
			AppLog.d("15M Refresh list");
			refreshView();
		}
    	
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setShow(ShowItem showItem) {
		this.showItem = showItem;
		// Must run before onCreateView, which reads showItem and uses showTitle as the image's
		// transition name. subscribed is seeded here so onResume can detect later changes.
		this.showTitle = showItem.getTitle();
		this.subscribed = SubscriptionsManager.getInstance().hasSubscription(showItem);
	}
    
}
