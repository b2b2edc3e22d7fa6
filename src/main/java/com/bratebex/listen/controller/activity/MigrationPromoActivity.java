/*
 * Reads the current promo item from MigrationPromoManager and fills the image, title, description
 * and both button labels from it. The overridden finish logs the dismissal event, so the promo
 * button, the cancel button and any other close each log it once.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.model.migration.MigrationPromoItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bauermedia.downtownradio.R;
import com.bumptech.glide.Glide;

import app.api.AnalyticsTracker;
import app.browser.WebPageFragment;

/**
 * Full-screen form of the migration promo sheet: the promo button opens the promo page on the main
 * screen, and every way out logs promo_dismissed.
 */
public class MigrationPromoActivity extends AppCompatActivity {

    public MigrationPromoItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_promo);
        item = MigrationPromoManager.getInstance().getItem();
        if (item == null) {
            // Calling super.finish bypasses the overridden finish, so no dismissal is logged when
            // there was no promo to show.
            super.finish();
            return;
        }
        ImageView imgPromo = (ImageView) findViewById(R.id.imgPromo);
        // Only a URL starting with http, which covers https, is given to Glide; anything else,
        // including null, hides the image view.
        if (item.imageUrl != null && item.imageUrl.startsWith("http")) {
            Glide.with(this).load(item.imageUrl).into(imgPromo);
        } else {
            imgPromo.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(item.title);
        ((TextView) findViewById(R.id.txtDescription)).setText(item.description);
        ((TextView) findViewById(R.id.btnPromo)).setText(item.promoButtonText);
        ((TextView) findViewById(R.id.btnCancel)).setText(item.cancelButtonText);
    }

    public void onPromoButtonListener(View view) {
        // Without an active main screen the promo page is not opened, but this screen still
        // closes.
        MainActivity mainActivity = MainActivity.activeInstance;
        if (mainActivity != null) {
            // The promo page is pushed onto the main screen before this one finishes.
            WebPageFragment websitePage = WebPageFragment.newInstance();
            websitePage.initialUrl = item.promoUrl;
            websitePage.pageTitle = item.title;
            mainActivity.addFragmentOnTopWithFade(websitePage, true);
        }
        finish();
    }

    public void onCancelButtonListener(View view) {
        finish();
    }

    @Override
    public void finish() {
        AnalyticsTracker.getInstance().logEvent("migration", "promo_dismissed", "", 0L);
        super.finish();
    }
}
