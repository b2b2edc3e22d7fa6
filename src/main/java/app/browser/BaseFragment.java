package app.browser;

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

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransition;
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

import java.util.ArrayList;

/**
 * Base for browser pages. It holds the application, the hosting activity and a snapshot of the
 * login flag that is used to detect a change of user.
 */
public class BaseFragment extends FrameworkFragment implements AudioEventListener {

	public ViewGroup rootView = null;

	public PlayerActivity host = null;

	public ListenMainApplication app;
	public Handler handler;

	public boolean wasLoggedIn = false;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException unless j() returns a PlayerActivity.
		host = (PlayerActivity) j();
	}
	
	@Override
	public void A(Bundle bundle) {
		super.A(bundle);

		int nocache_ret = ListenMainApplication.NO_VALUE;
		app = (ListenMainApplication)MainApplication.instance;

		// Without an application or context, handler and wasLoggedIn keep their defaults.
		if (app == null || app.getApplicationContext() == null) return;

		Context context = app.getApplicationContext();
		handler = app.handler;

		wasLoggedIn = app.preferences.getBoolean("userIdv9");
	}

	@Override
	public void E() {
		l0 = true;
		// app is null from here on, so methods that use app without a check, such as
		// hasUserChanged, must not run after E.
		app = null;
		rootView = null;
	}

	@Override
	public final void G() {
		l0 = true;
		// Every navigation helper checks host first, so they do nothing after this.
		host = null;
	}

	@Override
	public void I() {
		l0 = true;

		// Guarded because E clears app.
		if (app != null) {
			app.removeAudioEventListener(BaseFragment.this);
			AimChromecast.getInstance().removeAudioEventListener(BaseFragment.this);

			// Taken on the way out, so a login or logout while away shows up in hasUserChanged on
			// return.
			wasLoggedIn = app.preferences.getBoolean("userIdv9");
		}
	}
	
	@Override
	public void L() {
		if (app != null) {
			app.addAudioEventListener(BaseFragment.this);
			AimChromecast.getInstance().addAudioEventListener(BaseFragment.this);
		}
	
		l0 = true;
	}

	@Override
	public void audioEventReceived(AudioEvent audioEvent) { }

	@Override
	public final void h0(boolean isVisibleToUser) {
		super.h0(isVisibleToUser);

		// State 7 is the resumed state
		boolean isResumedState = a_5 >= 7;

		// A page made visible after it has already resumed still runs L and registers its audio
		// listeners.
		if (isResumedState && isVisibleToUser) {
			L();
		}
	}

	public final void showFragmentWithTransition(Fragment fragment, ImageView imageView) {
		if (host != null) {
			MainActivity mainActivity = (MainActivity) host;
			com.google.android.gms.internal.ads.r0_2.f("ANI addFragmentOnTopShow(" + fragment.getClass().getSimpleName() + ")");
			if (!mainActivity.isDestroyed()) {
				FragmentManager fragmentManager = mainActivity.fragmentManager;
				BackStackRecord transaction = new BackStackRecord(fragmentManager);
				// The content frame must already hold a fragment, or the next line throws.
				Fragment currentFragment = mainActivity.fragmentManager.findFragmentById(R.id.lytContentFrame);

				// Fade out the current page
				Transition exitFade = new Fade();
				exitFade.setDuration(300L);
				currentFragment.i().k = exitFade;

				transaction.e(R.id.lytContentFrame, fragment, null);
				transaction.c(fragment.getClass().getSimpleName());

				// Share the image with the new page when transitions are supported
				String transitionName = imageView.getTransitionName();
				// The shared image pair is added only when FragmentTransition.a or .b is non-null;
				// otherwise the transaction commits without it.
				if (FragmentTransition.a != null || FragmentTransition.b != null) {
					String sourceName = c2.k0_2.i_2.k(imageView);
					if (sourceName == null) {
						throw new IllegalArgumentException("Unique transitionNames are required for all sharedElements");
					}
					// n and o are filled in parallel, so each source name is stored with its
					// target name. A repeat on either side throws.
					if (transaction.n == null) {
						transaction.n = new ArrayList<>();
						transaction.o = new ArrayList<>();
					} else {
						if (transaction.o.contains(transitionName)) {
							throw new IllegalArgumentException("A shared element with the target name '"
									+ transitionName + "' has already been added to the transaction.");
						}
						if (transaction.n.contains(sourceName)) {
							throw new IllegalArgumentException("A shared element with the source name '"
									+ sourceName + "' has already been added to the transaction.");
						}
					}
					transaction.n.add(sourceName);
					transaction.o.add(transitionName);
				}
				transaction.h();
				com.google.android.gms.internal.ads.r0_2.f("ANI transitionName: " + imageView.getTransitionName());

				// Fade in the new page
				Transition enterFade = new Fade();
				enterFade.setDuration(300L);
				fragment.i().i = enterFade;

				// Throws unless the new fragment is a BaseFragment, although the parameter only
				// requires a Fragment.
				BaseFragment topFragment = (BaseFragment) fragment;
				mainActivity.getSupportActionBar().o(true);
				mainActivity.setTopFragment(topFragment);
			}
		}
	}

	public final void showFragment(BaseFragment fragment, boolean showDialog) {
		if (host != null) {
			((MainActivity) host).addFragmentOnTopWithFade2(fragment, showDialog);
		}
	}
	
	public final void playStationItem(StationItem stationItem, String source) {
		if (host != null) {
			host.changeStation2(stationItem, source);
		}
	}
	
	public final void showPlayer() {
		if (host != null) {
			((MainActivity)host).closeFragmentOnTop2();
		}
	}
	
	/**
	 * Keeps hue and saturation and scales brightness to 80%. For example, a value of 1.0 becomes
	 * 0.8, and 0.5 becomes 0.4.
	 */
	public final int darkenColor(int col) {
		float[] rgb = new float[3];
        Color.colorToHSV(col, rgb);
        rgb[2] *= 0.8f;
        return Color.HSVToColor(rgb);
	}
	
	/**
	 * A change is reported once, because the current value is stored straight away. A second call
	 * returns false. Requires app to be non-null.
	 */
	public final boolean hasUserChanged() {
		boolean didUserChange = wasLoggedIn != app.preferences.getBoolean("userIdv9");
		wasLoggedIn = app.preferences.getBoolean("userIdv9");
		return didUserChange;
	}
	
	public final void scrollToTop2(RecyclerView recyclerView) {
		com.google.android.gms.internal.ads.r0_2.f("SCR scrollToTop()");
		try {
			TopSmoothScroller smoothScroller = new TopSmoothScroller(l());
			smoothScroller.a = 0;
			recyclerView.getLayoutManager().C0(smoothScroller);
		} catch (Exception e) { }
	}
	
	public final void showPremiumPage(final int index) {		
		if (host != null) {
			// With no packages, a long toast shows the localized error with #ERROR_CODE# replaced
			// by "No packages".
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				i0(intent);
				host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
			} else {
				Toast.makeText(host, app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public final void showPremiumPrompt() {
		if (host != null) {
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				i0(intent);
				host.overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
			} else {
				Toast.makeText(host, app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public final void showPremiumOffer() {
		if (host != null) {
			if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
				Intent intent = new Intent(host, PremiumActivity.class);
				i0(intent);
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
	
	public final void setToolbarTitle(String title) {
		if (host != null) {
			((TextView)((MainActivity)host).findViewById(R.id.txtToolbar)).setText(title);
		}
	}
	
}
