/*
 * Filters the shared archive show feed down to the brand's station ids.
 */
package app.browser;

import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.ShowItem;

import java.util.ArrayList;

/**
 * The archive shows of a brand's stations (arguments stationBrandCode, brandStationIds).
 */
public class BrandShowsFragment extends ListPageFragment {

	@Override
	public ArrayList<PageItem> buildItems() {
		ArrayList<Integer> stationIds = getArguments().getIntegerArrayList("brandStationIds");
		ArrayList<PageItem> rows = new ArrayList<>();
		for (ShowItem show : app.archiveShowsFeed.getShows()) {
			// A missing id list leaves the page empty; matching shows keep the archive feed's
			// order.
			if (stationIds != null && stationIds.contains(show.stationId)) {
				rows.add(new PageItem(PageItemType.SHOW, show));
			}
		}
		return rows;
	}
}
