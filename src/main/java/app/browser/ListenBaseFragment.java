/*
 * Adds overridable hooks that run after the framework's onCreate, onResume and onDestroyView, and
 * records in viewDestroyed once the view is gone.
 */
package app.browser;

import android.os.Bundle;

/**
 * Base of the app's content pages: after onCreate, onResume and onDestroyView it calls the hooks
 * onPageCreate, onPageResume and onPageDestroyView, which the pages override.
 */
public class ListenBaseFragment extends BaseFragment {

	public boolean viewDestroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onPageCreate(savedInstanceState);
	}

	public void onPageCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		onPageResume();
	}

	public void onPageResume() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onPageDestroyView();
	}

	public void onPageDestroyView() {
		// Overrides should call super so that this flag is still set.
		viewDestroyed = true;
	}
}
