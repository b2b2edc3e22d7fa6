/*
 * Builds the My List tab from three singletons: episodes in progress, bookmarked listen-later
 * episodes and the user's followed show ids. It observes the three managers only between onResume
 * and onPause and rebuilds on any change. The fresh rebuild on resume covers changes made while
 * the page was paused. The sort row updates currentSort and passes it to MyListPageManager before
 * rebuilding.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.MyListPageManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.Sort;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.UserInfoManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The My List tab: episodes to continue listening, the listen-later episodes (with the sort row)
 * and the followed shows. It follows the three lists while it is shown.
 */
public class MyListFragment extends ListPageFragment implements Observer {

	public MyListPageManager myListPageManager = new MyListPageManager();
	public Sort currentSort = Sort.ADDED;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Set after super.onCreateView because the adapter is created there.
		adapter.sortClickListener = sortClickListener;
		return view;
	}

	@Override
	public ArrayList<PageItem> buildItems() {
		ArrayList<PageItem> rows = new ArrayList<>();
		ArrayList<AudibleOnDemandItem> continueListening = ListeningManager.getInstance().getAudibles();
		// The continue-listening header and rows appear only when something is in progress. Listen
		// later always has a header and shows a placeholder line when it is empty.
		if (!continueListening.isEmpty()) {
			rows.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("mylist_continue_listening")));
			rows.addAll(myListPageManager.getItems(continueListening, false));
		}

		rows.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("mylist_listen_later")));
		ArrayList<AudibleOnDemandItem> listenLater = BookmarkManager.getInstance().getBookmarkAudibles();
		if (listenLater.isEmpty()) {
			rows.add(new PageItem(PageItemType.TITLE_NO_PADDING, app.getLocalizedString("mylist_listen_later_empty")));
		} else {
			rows.addAll(myListPageManager.getItems(listenLater, true));
		}

		ArrayList<Integer> showIds = UserInfoManager.getUserInfoManager(app).getShowSubscriptions();
		if (!showIds.isEmpty()) {
			rows.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("mylist_subscriptions")));
			for (Integer showId : showIds) {
				ShowItem show = app.showsFeed.getShowItem(String.valueOf(showId));
				// Followed shows that the shows feed does not know are skipped, so the header can
				// appear with fewer show rows than ids, or with none.
				if (show != null) {
					rows.add(new PageItem(PageItemType.SHOW, show));
				}
			}
		}
		return rows;
	}

	@Override
	public void onResume() {
		super.onResume();
		ListeningManager.getInstance().addObserver(this);
		BookmarkManager.getInstance().addObserver(this);
		SubscriptionsManager.getInstance().addObserver(this);
		refreshItems();
	}

	@Override
	public void onPause() {
		super.onPause();
		ListeningManager.getInstance().deleteObserver(this);
		BookmarkManager.getInstance().deleteObserver(this);
		SubscriptionsManager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshItems();
	}

	/** The sort row steps to the next sort order. */
	public View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Steps to the next enum constant and wraps to the first after the last: with three
			// constants, ordinal 2 gives (2 + 1) % 3 = 0.
			currentSort = Sort.values()[(currentSort.ordinal() + 1) % Sort.values().length];
			myListPageManager.setCurrentSort(currentSort);
			refreshItems();
		}
	};
}
