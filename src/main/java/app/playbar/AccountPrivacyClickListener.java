/*
 * Opens the privacy web page on top of the main activity when clicked, and first schedules any
 * shown info or consent panel to be hidden.
 */
package app.playbar;

import android.view.View;

import app.browser.WebPageFragment;

import com.bratebex.listen.controller.activity.MainActivity;

public final class AccountPrivacyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AccountPrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity mainActivity = this.activity;
        // The hiding is posted 300 ms later through DeferredUiTask kind 0, so it runs after the
        // web page fragment below has been added.
        if(mainActivity.playBarInfoShown || mainActivity.gdprConsentShown) {
            this.activity.navMenu.postDelayed(new DeferredUiTask(activity, 0), 300L);
        }

        WebPageFragment browser = WebPageFragment.newInstance();
        browser.initialUrl = this.activity.listenApp.getPrivacyUrl2();
        browser.pageTitle = this.activity.listenApp.getLocalizedString("settings_account_privacy");
        this.activity.addFragmentOnTop(browser, true);
    }
}
