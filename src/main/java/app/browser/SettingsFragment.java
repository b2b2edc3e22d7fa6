/*
 * Wires the Settings screen's buttons and autoplay switch, fills in their localized labels, and on
 * each resume refreshes the shown values and which rows are visible. Signing in runs LoginActivity
 * for a result. When the listener is then logged in, the subscription, bookmark and listening
 * feeds restart. Signing out removes the stored user id and starts the logout feed with
 * MainActivity as its observer, with a loading dialog up meanwhile. A static instance lets other
 * code reach the live screen.
 */
package app.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;

/**
 * The Settings tab: sign in or out, autoplay at start-up (pref autoplay, 0 = on), the region of a
 * regional station and the premium offer. refreshSettings shows the values, reloadSettingsRows the
 * rows that apply.
 */
public class SettingsFragment extends BaseFragment {

	public static SettingsFragment instance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_settings, container, false);
		rootView.findViewById(R.id.btnSignIn).setOnClickListener(signInClickListener);
		rootView.findViewById(R.id.btnSignOut).setOnClickListener(signOutClickListener);
		rootView.findViewById(R.id.btnRegion).setOnClickListener(regionClickListener);
		rootView.findViewById(R.id.btnPremium).setOnClickListener(premiumClickListener);
		((SwitchCompat) rootView.findViewById(R.id.swAutoplay)).setText(app.getLocalizedString("settings_autoplay"));
		((TextView) rootView.findViewById(R.id.txtAccount)).setText(app.getLocalizedString("settings_account"));
		((TextView) rootView.findViewById(R.id.btnSignIn)).setText(app.getLocalizedString("settings_sign_in"));
		((TextView) rootView.findViewById(R.id.btnSignOut)).setText(app.getLocalizedString("settings_sign_out"));
		((TextView) rootView.findViewById(R.id.btnRegion)).setText(app.getLocalizedString("settings_region"));
		((TextView) rootView.findViewById(R.id.btnPremium)).setText(app.getLocalizedString("settings_premium"));
		instance = this;
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSettings();
		reloadSettingsRows();
	}

	@Override
	public void onDestroy() {
		// Cleared only while it still names this fragment, so a newer Settings screen stays
		// registered.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void refreshSettings() {
		// Does nothing without a view, for calls that arrive before onCreateView or after the view
		// is gone.
		if (rootView == null) {
			return;
		}
		((TextView) rootView.findViewById(R.id.txtAccountStatus)).setText(app.getLocalizedString(app.isUserLoggedIn() ? "settings_signed_in" : "settings_signed_out"));
		SwitchCompat swAutoplay = (SwitchCompat) rootView.findViewById(R.id.swAutoplay);
		// The listener is detached while the stored value is applied, so setting the switch does
		// not write the pref back. A missing pref shows autoplay off, and a stored 0 shows it on.
		swAutoplay.setOnCheckedChangeListener(null);
		swAutoplay.setChecked(app.prefs.contains("autoplay") && app.prefs.readInt("autoplay") == 0);
		swAutoplay.setOnCheckedChangeListener(autoplayChangeListener);
	}

	public void reloadSettingsRows() {
		if (rootView == null) {
			return;
		}
		boolean loggedIn = app.isUserLoggedIn();
		StationItem station = app.currentStation;
		// Sign in shows only when logged out with login enabled, and sign out only when logged in.
		// Region shows only for a current station with a regions attribute, and premium only when
		// premium is enabled and the listener lacks it.
		rootView.findViewById(R.id.btnSignIn).setVisibility(!loggedIn && app.isLoginEnabled() ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.btnSignOut).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.btnRegion).setVisibility(station != null && station.getAttribute("regions") != null ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.btnPremium).setVisibility(app.isPremiumEnabled() && !app.isPremiumUser() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1234 is the request code that signInClickListener uses. The result code is not checked,
		// only whether the listener is now logged in.
		if (requestCode == 1234 && app != null && app.isUserLoggedIn()) {
			SubscriptionsManager.getInstance().startSubscriptionsFeed();
			BookmarkManager.getInstance().startSubscriptionsFeed();
			ListeningManager.getInstance().startSubscriptionsFeed();
		}
	}

	public CompoundButton.OnCheckedChangeListener autoplayChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked stores 0 and unchecked stores 1, the reverse of a plain boolean, matching
			// how refreshSettings reads it.
			app.prefs.putInt(isChecked ? 0 : 1, "autoplay");
			app.prefs.commit();
		}
	};

	public View.OnClickListener signInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.putExtra("fromSettings", true);
			startActivityForResult(loginIntent, 1234);
		}
	};

	/** MainActivity hears the logout feed, clears the lists and closes the loading dialog. */
	public View.OnClickListener signOutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppLog.d("AUTH signOut()");
			MainActivity mainActivity = (MainActivity) host;
			LoadingDialogFragment dialog = new LoadingDialogFragment();
			dialog.message = app.getLocalizedString("settings_signing_out");
			dialog.show(getParentFragmentManager(), "LoadingDialogFragment");
			mainActivity.activeDialog = dialog;
			app.prefs.remove("userIdv9");
			app.prefs.commit();
			// Removing before adding leaves MainActivity registered once, even if sign-out is
			// tapped again.
			app.logoutFeed.deleteObserver(mainActivity);
			app.logoutFeed.addObserver(mainActivity);
			app.logoutFeed.startFeed();
		}
	};

	public View.OnClickListener regionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (host != null && app.currentStation != null) {
				host.openRegionSelection(app.currentStation, true);
			}
		}
	};

	public View.OnClickListener premiumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPremiumOffer();
		}
	};
}
