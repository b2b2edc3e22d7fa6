/*
 * Builds one row per package id from RevenueCatManager, each labelled by a localized key, and
 * turns a tap into a purchase through the manager. The purchase callback's result is handled
 * inside runOnUiThread. A true value refreshes customer info and closes the screen; false shows
 * the localized error with a code filled in.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.RevenueCatManager;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;
import com.revenuecat.purchases.interfaces.Callback;

/**
 * The premium offer: one button per package on sale. A purchase goes through the billing front end;
 * premium starts only when the store reports the entitlement.
 */
public class PremiumActivity extends AppCompatActivity {

    public ListenMainApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        app = (ListenMainApplication) MainApplication.instance;
        ((TextView) findViewById(R.id.txtTitle)).setText(app.getLocalizedString("premium_title"));
        ((TextView) findViewById(R.id.txtDescription)).setText(app.getLocalizedString("premium_description"));

        LinearLayout lytPackages = (LinearLayout) findViewById(R.id.lytPackages);
        for (String premiumPackage : RevenueCatManager.getInstance().packages) {
            // row_text is inflated without being attached, then added, so each row takes the
            // container's layout parameters.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.row_text, lytPackages, false);
            // For a package id of monthly the label key is premium_package_monthly; the tag keeps
            // the id for the click.
            row.setText(app.getLocalizedString("premium_package_" + premiumPackage));
            row.setTag(premiumPackage);
            row.setOnClickListener(packageClickListener);
            lytPackages.addView(row);
        }
    }

    public View.OnClickListener packageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RevenueCatManager manager = RevenueCatManager.getInstance();
            // When payments are not possible no purchase is started and only the error shows.
            if (!manager.canMakePayments) {
                showError("Payments not allowed");
                return;
            }
            // The package id comes from the row's tag set in onCreate.
            manager.purchasePackage(PremiumActivity.this, (String) view.getTag(), purchaseCallback);
        }
    };

    public Callback<Boolean> purchaseCallback = new Callback<Boolean>() {
        @Override
        public void onReceived(final Boolean premium) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A true result refreshes customer info before the screen closes; false keeps
                    // the screen open with an error.
                    if (premium) {
                        RevenueCatManager.getInstance().updateCustomerInfo();
                        finish();
                    } else {
                        showError("Not purchased");
                    }
                }
            });
        }
    };

    public void showError(String errorCode) {
        TextView txtError = (TextView) findViewById(R.id.txtError);
        // The localized template has #ERROR_CODE# replaced, for example with Not purchased.
        txtError.setText(app.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", errorCode));
        txtError.setVisibility(View.VISIBLE);
    }

    public void onCloseButtonListener(View view) {
        finish();
        // Called right after finish so the close uses no transition animation.
        overridePendingTransition(R.anim.transition_nothing, R.anim.transition_nothing);
    }
}
