/*
 * Shared base for browser pages that run inside a PlayerActivity, usually a MainActivity. It takes
 * the host activity in onAttach and the application singleton in onCreate, and releases them in
 * onDetach and onDestroy. Between onResume and onPause it registers itself for audio events with
 * both the app and Chromecast. It keeps a snapshot of the "userIdv9" preference so subclasses can
 * ask whether the login state flipped. Each navigation helper forwards to the host and does
 * nothing while the host is null.
 */
package app.browser;

import app.util.AppLog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.base.FrameworkFragment;
import app.ondemand.AudioEventListener;
import app.playbar.PlayerActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationItem;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;

public class BaseFragment extends FrameworkFragment implements AudioEventListener {

	/**
	 * Subclasses inflate and assign this in onCreateView, and onDestroy clears it;
	 * StationsFragment.update checks it for null to tell whether a view is still held.
	 */
	public ViewGroup rootView = null;

	/**
	 * Set in onAttach and cleared in onDetach; every helper below checks it first, and several
	 * cast it further to MainActivity.
	 */
	public PlayerActivity host = null;

	public ListenMainApplication app;
	public Handler handler;

	/**
	 * Snapshot of the "userIdv9" preference, read in onCreate and again in each onPause while app
	 * is set; hasUserChanged compares against it.
	 */
	public boolean wasLoggedIn = false;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless getActivity() returns a PlayerActivity.
		host = (PlayerActivity) getActivity();
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		app = (ListenMainApplication)MainApplication.instance;

		// If the application singleton is not ready, handler stays null and wasLoggedIn stays
		// false, and onPause and onResume then skip their app work.
		if (app == null || app.getApplicationContext() == null) return;

		handler = app.handler;

		wasLoggedIn = app.prefs.readBoolean("userIdv9");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// app is null from here on, so methods that use app without a check, such as
		// hasUserChanged, must not run after onDestroy.
		app = null;
		rootView = null;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		host = null;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Guarded because onDestroy clears app.
		if (app != null) {
			// Removing on pause and re-adding in onResume means audio events reach the page only
			// while it is resumed.
			app.removeAudioEventListener(BaseFragment.this);
			AimChromecast.getInstance().removeAudioEventListener(BaseFragment.this);

			wasLoggedIn = app.prefs.readBoolean("userIdv9");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (app != null) {
			app.addAudioEventListener(BaseFragment.this);
			AimChromecast.getInstance().addAudioEventListener(BaseFragment.this);
		}
	}

	/**
	 * Ignores every event by default; subclasses override it to react while registered.
	 */
	@Override
	public void audioEventReceived(AudioEvent audioEvent) { }

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		boolean isResumedState = isResumed();

		// A page made visible after it has already resumed still runs onResume and registers its audio
		// listeners.
		if (isResumedState && isVisibleToUser) {
			onResume();
		}
	}

	public final void showFragmentWithTransition(Fragment fragment, ImageView imageView) {
		if (host != null) {
			// Throws ClassCastException if the host is a PlayerActivity but not a MainActivity.
			MainActivity mainActivity = (MainActivity) host;
			AppLog.d("ANI addFragmentOnTopShow(" + fragment.getClass().getSimpleName() + ")");
			if (!mainActivity.isDestroyed()) {
				FragmentManager fragmentManager = mainActivity.fragmentManager;
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Fragment currentFragment = mainActivity.fragmentManager.findFragmentById(R.id.lytContentFrame);

				// Fade out the current page
				Transition exitFade = new Fade();
				exitFade.setDuration(300L);
				currentFragment.setExitTransition(exitFade);

				// Replacing the page and naming the back stack entry after the new page's class
				// lets Back return to the previous page.
				transaction.replace(R.id.lytContentFrame, fragment, null);
				transaction.addToBackStack(fragment.getClass().getSimpleName());

				// Share the image with the new page when transitions are supported
				String transitionName = imageView.getTransitionName();
				// Throws when the image has no transition name.
				transaction.addSharedElement(imageView, transitionName);
				transaction.commit();
				AppLog.d("ANI transitionName: " + imageView.getTransitionName());

				// Fade in the new page
				Transition enterFade = new Fade();
				enterFade.setDuration(300L);
				fragment.setEnterTransition(enterFade);

				// Throws ClassCastException unless the new page is a BaseFragment, which the
				// toolbar update needs.
				BaseFragment topFragment = (BaseFragment) fragment;
				mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				mainActivity.updateToolbarForFragment(topFragment);
			}
		}
	}

	public final void showFragment(BaseFragment fragment, boolean showDialog) {
		if (host != null) {
			((MainActivity) host).addFragmentOnTopWithFade(fragment, showDialog);
		}
	}
	
	public final void playStationItem(StationItem stationItem, String source) {
		if (host != null) {
			host.changeStation(stationItem, source);
		}
	}
	
	public final void showPlayer() {
		if (host != null) {
			((MainActivity)host).closeFragmentOnTop();
		}
	}
	
	/**
	 * Multiplies the HSV value by 0.8 and leaves hue and saturation alone; for white, value 1.0
	 * becomes 0.8, so 0xFFFFFFFF returns 0xFFCCCCCC (0.8 × 255 = 204). HSVToColor without an alpha
	 * argument returns an opaque colour, so the input alpha is not kept.
	 */
	public final int darkenColor(int col) {
		float[] hsv = new float[3];
        Color.colorToHSV(col, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
	}
	
	/**
	 * Reports whether the flag differs from the snapshot, then takes a new snapshot, so a second
	 * call in a row returns false. For example, with the snapshot false and the preference now
	 * true, the first call returns true and the next returns false. onPause also refreshes the
	 * snapshot, so a change made before the last pause is not reported. app is used without a
	 * check, so call this only while app is set.
	 */
	public final boolean hasUserChanged() {
		boolean didUserChange = wasLoggedIn != app.prefs.readBoolean("userIdv9");
		wasLoggedIn = app.prefs.readBoolean("userIdv9");
		return didUserChange;
	}
	
	public final void scrollRecyclerToTop(RecyclerView recyclerView) {
		AppLog.d("SCR scrollToTop()");
		// Any failure, such as a RecyclerView with no layout manager, is swallowed and the list
		// stays where it is.
		try {
			// TopSmoothScroller snaps the target row to the start, so row 0 ends aligned with the
			// top edge rather than only scrolled into view.
			TopSmoothScroller smoothScroller = new TopSmoothScroller(getContext());
			smoothScroller.setTargetPosition(0);
			recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
		} catch (Exception e) { }
	}
	
	/**
	 * When at least one premium package is loaded, opens PremiumActivity sliding up over the
	 * current screen; otherwise shows a long toast from the "rc_purchase_error" string with
	 * #ERROR_CODE# replaced by "No packages".
	 */
	public final void showPremiumPage(final int index) {		
		if (host != null) {
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				startActivity(intent);
				host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
			} else {
				Toast.makeText(host, app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Same flow as showPremiumPage.
	 */
	public final void showPremiumPrompt() {
		if (host != null) {
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				startActivity(intent);
				host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
			} else {
				Toast.makeText(host, app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Same flow as showPremiumPage.
	 */
	public final void showPremiumOffer() {
		if (host != null) {
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				startActivity(intent);
				host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
			} else {
				Toast.makeText(host, app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public final void openSearch() {
		if (host != null) {
			((MainActivity)host).openSearch();
		}
	}
	
	/**
	 * Sets the text directly on the activity's txtToolbar view and throws ClassCastException if
	 * the host is not a MainActivity.
	 */
	public final void setToolbarTitle(String title) {
		if (host != null) {
			((TextView)((MainActivity)host).findViewById(R.id.txtToolbar)).setText(title);
		}
	}
	
}
