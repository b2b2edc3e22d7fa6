/*
 * Builds the ordered list of PageItem rows for a show's episode page from the show and its
 * AudiblesFeed. Each updateItems call clears the list and rebuilds it, and getItems returns that
 * same list instance. Rows are added in this order: image, optional description, optional sign-in
 * button, season tabs, a teaser section for non-premium users, the selected season's episodes and
 * a load-more button.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public class AudiblesPageManager {
	
	private ArrayList<PageItem> items = new ArrayList<PageItem>();
	
	private ListenMainApplication app;
	
	
	public AudiblesPageManager() {
		// Read once at construction, so MainApplication.instance must already be set.
		app = (ListenMainApplication) MainApplication.instance;
	}

	public ArrayList<PageItem> getItems() {
		return items;
	}	

	public void updateItems(ShowItem item, AudiblesFeed audiblesFeed, int currentSeason) {
		AppLog.d("AUD updateItems()");
		
		items.clear();
				
		// Image	
		AppLog.d("AUD PageItemType.IMAGE");
		items.add(new PageItem(PageItemType.IMAGE, item));

		// Description
		if(item.getDescription() != null) {		
			AppLog.d("AUD PageItemType.DESCRIPTION");
			items.add(new PageItem(PageItemType.DESCRIPTION, item));
		}
		
		// The sign-in prompt appears only when audio preview and login are on, nobody is signed
		// in, and the show isn't premium-only.
		if(app.isAudioPreviewEnabled() && app.isLoginEnabled() && !app.isUserLoggedIn() && !item.isPremiumOnly) {
			items.add(new PageItem(PageItemType.SIGN_IN_BUTTON, app.getLocalizedString("audibles_sign_in_button")));
		}

		if (audiblesFeed.hasMultipleSeasons()) {
			AppLog.d("AUD PageItemType.SEASONS_TAB");
			AppLog.d("AUD seasons: " + audiblesFeed.getSeasonNumbers().toString());
			// The tab row gets the descending season list, which ends with -1.
			items.add(new PageItem(PageItemType.SEASONS_TAB, audiblesFeed.getSeasonNumbers()));
			items.add(new PageItem(PageItemType.DIVIDER));
		}

		// Tease episodes
		if(!app.isPremiumUser()) {
			ArrayList<AudibleItem> audiblesTeasers = audiblesFeed.getAudiblesTeasers();

			if (audiblesTeasers != null && audiblesTeasers.size() > 0) {
				// The title loses its padding when the user is signed in, since no sign-in button
				// sits above it.
				items.add(new PageItem(app.isUserLoggedIn() ? PageItemType.TITLE_NO_PADDING : PageItemType.TITLE,
						app.getLocalizedString("audibles_teaser_episodes")));
				items.add(new PageItem(PageItemType.DIVIDER));
				for (AudibleItem aodItem : audiblesTeasers) {
					AppLog.d("AUD PageItemType.AUDIBLE");
					items.add(new PageItem(PageItemType.AUDIBLE, aodItem));
					items.add(new PageItem(PageItemType.LARGE_DIVIDER));
				}
				items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("audibles_all_episodes")));
			}
		}

		// Episodes
		AppLog.d("AUD currentSeason: " + currentSeason);
		// This returns the feed's shared display list, so it must be read here before any other
		// feed getter refills it.
		ArrayList<AudibleItem> audiblesList = audiblesFeed.getAudiblesBySeason(currentSeason);
		for(AudibleItem aodItem : audiblesList) {
			AppLog.d("AUD PageItemType.AUDIBLE");
			items.add(new PageItem(PageItemType.AUDIBLE, aodItem));
			items.add(new PageItem(PageItemType.LARGE_DIVIDER));
		}		
		
		// Load More Button
		if (audiblesFeed.hasNextPage()) {
			items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app.getLocalizedString("audibles_load_more_button")));
		}	
	}
}
