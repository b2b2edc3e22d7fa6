/*
 * Bottom sheet that shows the current migration promo item from MigrationPromoManager: an icon, a
 * title, a description and two buttons. The promo button pushes a WebPageFragment for the item's
 * promoUrl onto MainActivity and then closes the sheet. The cancel button only closes it. Every
 * close goes through the overridden dismiss, which logs an analytics event first.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.api.AnalyticsTracker;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.downtownradio.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.renvolia.framework.controller.MainApplication;

public class MigrationPromoSheet extends BottomSheetDialogFragment {

	public static final int DEFAULT_ARG = 0;

	public View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		rootView = inflater.inflate(R.layout.fragment_migration_promo, container, false);

		// Create app reference
		ListenMainApplication app = (ListenMainApplication)MainApplication.instance;

		// Get promo item
		MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();

		// With no promo item, the inflated layout is returned untouched, with no texts and no
		// button listeners. Otherwise the icon comes from iconImageUrl and falls back to imageUrl.
		// A URL counts only if it starts with "http", which also admits https; a relative path
		// such as "/img.png" fails both checks, so the icon background is hidden.
		if (item != null) {
			// Show icon

			if (item.iconImageUrl != null && item.iconImageUrl.startsWith("http")) {
				final ImageView iconView = (ImageView) rootView.findViewById(R.id.imgIcon);
				try {
					Glide.with(getActivity()).load(item.iconImageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(iconView);
				} catch (Exception e) {
					// A Glide failure leaves an empty icon instead of aborting view creation.
					iconView.setImageBitmap(null);
				}
			} else if (item.imageUrl != null && item.imageUrl.startsWith("http")) {
				final ImageView iconView = (ImageView) rootView.findViewById(R.id.imgIcon);
				try {
					Glide.with(getActivity()).load(item.imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(iconView);
				} catch (Exception e) {
					iconView.setImageBitmap(null);
				}
			} else {
				// The whole icon background container is hidden, not just the image.
				rootView.findViewById(R.id.lytIconBackground).setVisibility(View.GONE);
			}

			// Show title and description

			((TextView)rootView.findViewById(R.id.txtTitle)).setText(item.title);
			((TextView)rootView.findViewById(R.id.txtDescription)).setText(item.description);

			// Show promo button

			CardView promoButton = rootView.findViewById(R.id.btnPromo);
			// The button colour follows the app's primary colour, and the label is set to white.
			promoButton.setCardBackgroundColor(app.getPrimaryColor());
			((TextView)promoButton.findViewById(R.id.txtButtonTitle)).setTextColor(getResources().getColor(R.color.white));
			((TextView)promoButton.findViewById(R.id.txtButtonTitle)).setText(item.promoButtonText);
			// The click listener is attached to the inner lytButton layout, not to the card.
			promoButton.findViewById(R.id.lytButton).setOnClickListener(promoClickListener);

			final TextView cancelButton = (TextView)rootView.findViewById(R.id.btnCancel);
			cancelButton.setText(item.cancelButtonText);
			cancelButton.setOnClickListener(cancelClickListener);
			// Cancel is made visible only on this path, so without an item it keeps the visibility
			// the layout gives it.
			cancelButton.setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public final void dismiss() {
		// Every call to dismiss, including from both buttons, logs promo_dismissed before
		// super.dismiss runs.
		AnalyticsTracker.getInstance().logEvent("migration", "promo_dismissed", "", 0);
		super.dismiss();
	}

	public View.OnClickListener promoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Get promo item
			MigrationPromoItem item = MigrationPromoManager.getInstance().getItem();
			// The item is fetched again at click time, so the page opened follows whatever the
			// manager holds when the button is tapped.
			if (item != null) {

				WebPageFragment websitePage = WebPageFragment.newInstance();
				websitePage.initialUrl = item.promoUrl;
				websitePage.pageTitle = item.title;

				// Get MainActivity
				MainActivity mainActivity = (MainActivity)getActivity();
				// The cast throws ClassCastException under any activity other than MainActivity.
				// The web page is pushed before the sheet closes.
				mainActivity.addFragmentOnTopWithFade(websitePage, true);
			}

			// Runs even when no item was found, so the sheet always closes and logs
			// promo_dismissed.
			dismiss();
		}
	};

	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	};
}
