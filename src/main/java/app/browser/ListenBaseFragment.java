package app.browser;

import android.os.Bundle;

/**
 * Base of the app's content pages: hands onCreate, onResume and onDestroyView on to the hooks that
 * the pages override.
 */
public class ListenBaseFragment extends BaseFragment {

	public boolean viewDestroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate2(savedInstanceState);
	}

	public void onCreate2(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		onResume2();
	}

	public void onResume2() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroyView3();
	}

	public void onDestroyView3() {
		viewDestroyed = true;
	}
}
