/*
 * Sends trimmed queries to the shared SearchPageManager and shows its current results as rows. The
 * spinner is turned on when a search starts and off at the manager's next notification. The
 * fragment listens only between onResume and onPause.
 */
package app.browser;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.search.SearchPageManager;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Search: the listener's words go to SearchPageManager, whose station, show and episode results
 * are the rows; a tapped result plays or opens.
 */
public class SearchFragment extends ListPageFragment implements Observer {

	public EditText edtSearch;

	public SearchFragment() {
		// Set in the constructor so the superclass inflates the search layout, which must still
		// provide the list and refresh views.
		layoutResId = R.layout.fragment_search;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		edtSearch = (EditText) rootView.findViewById(R.id.edtSearch);
		edtSearch.setHint(app.getLocalizedString("search_hint"));
		edtSearch.setOnEditorActionListener(searchActionListener);
		return view;
	}

	@Override
	public ArrayList<PageItem> buildItems() {
		// Copied into a new list, which refreshItems can consume without touching the manager's
		// own list.
		return new ArrayList<>(SearchPageManager.getInstance().getItems());
	}

	@Override
	public void onResume() {
		super.onResume();
		SearchPageManager.getInstance().addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SearchPageManager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
		refreshItems();
	}

	public void search(String query) {
		AppLog.d("SEA search(" + query + ")");
		refreshLayout.setRefreshing(true);
		SearchPageManager.getInstance().search(query);
	}

	public TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
			String query = textView.getText().toString().trim();
			// Empty or blank input starts no search, but the action is still reported as handled.
			if (!query.isEmpty()) {
				search(query);
			}
			return true;
		}
	};
}
