/*
 * Runs the app's main screen: a toolbar, a five-tab bottom bar and a content frame whose fragments
 * form a back stack, with one tab root entry at the bottom and pages stacked above it. selectTab
 * swaps the root through setFragmentRoot, addFragmentOnTop and addFragmentOnTopWithFade stack
 * pages, and closeFragmentOnTop, the back key and updateToolbarForBackStack unwind them and
 * restyle the toolbar for whatever is now on top. onCreate shows at most one start-up prompt and
 * sets pendingDeepLinkCheck, so deep links and start-up playback wait until consentReady runs and
 * then go through handleDeepLink. Episode links start audiblesFeed and are finished in update,
 * which also reacts to the logout, init and premium status feeds. The static activeInstance
 * exposes the live activity between onCreate and onDestroy.
 */
package com.bratebex.listen.controller.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.AudiblesFeed;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.DeepLink;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.LogoutFeed;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.downtownradio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Stack;

import app.api.AlexaManager;
import app.api.AnalyticsTracker;
import app.api.ApiUrls;
import app.api.ConsentHub;
import app.api.SegmentsManager;
import app.browser.AlexaPromotionDialog;
import app.browser.BaseFragment;
import app.browser.BrandShowsFragment;
import app.browser.BrandStationsFragment;
import app.browser.HomeFragment;
import app.browser.ListPageFragment;
import app.browser.LoadingDialogFragment;
import app.browser.MigrationPromoSheet;
import app.browser.MoreStationsFragment;
import app.browser.MyListFragment;
import app.browser.PowerManagementFragment;
import app.browser.RateDialogFragment;
import app.browser.SearchFragment;
import app.browser.SettingsFragment;
import app.browser.ShowDetailFragment;
import app.browser.ShowsFragment;
import app.browser.StationListFragment;
import app.browser.StationsFragment;
import app.browser.WebPageFragment;
import app.feed.BaseFeed;
import app.playbar.AccountPrivacyClickListener;
import app.playbar.AddBookmarkTask;
import app.playbar.DeferredActionTask;
import app.playbar.GdprConsentClickListener;
import app.playbar.MultiActionTask;
import app.playbar.PlayerActivity;
import app.playbar.SnackbarTask;
import app.ui.AnimationCallback;
import app.ui.SwipeGestureListener;
import app.util.AppLog;

/**
 * Registered as the rate dialog's listener in checkRate and as the consent hub's listener in
 * onCreate; it also receives Observable callbacks through update, which ends by calling the
 * inherited update.
 */
public class MainActivity extends PlayerActivity implements RateDialogFragment.Listener, ConsentHub.ConsentListener, SourcepointManager.SourcepointEventHandler {

    /**
     * Set only after a successful onCreate setup and cleared in onDestroy, so it is null whenever
     * no main screen is alive.
     */
    public static MainActivity activeInstance = null;
    public Toolbar toolbar;
    /**
     * Bottom tab bar; hidden while a page opened with hideNavMenu true is on top, and made visible
     * again by closeFragmentOnTop and the back key.
     */
    public LinearLayout navMenu;
    public TextView homeTab;
    public TextView stationsTab;
    public TextView showsTab;
    public TextView myListTab;
    public TextView settingsTab;
    public ImageView homeIcon;
    public ImageView showsIcon;
    public ImageView stationsIcon;
    public ImageView myListIcon;
    public ImageView settingsIcon;
    /**
     * Assigned in onCreate; setFragmentRoot does nothing while it is still null.
     */
    public FragmentManager fragmentManager;
    /**
     * Dismissed from update once the logout feed answers, whether it reports an error, a logout or
     * neither.
     */
    public LoadingDialogFragment activeDialog;
    /**
     * Index of the tab whose root fragment is shown: 0 home, 1 stations, 2 shows, 3 my list, 4
     * settings. It starts at -1 so the first selectTab call always counts as a change.
     */
    public int currentTab = -1;
    /**
     * Tabs visited in order; the back key pops the top entry and returns to the one beneath it,
     * and finishes the activity once only one entry remains.
     */
    public Stack<Integer> tabHistory = new Stack<>();
    /**
     * Set when checkGdprConsent prepares the banner; the back key and closeFragmentOnTop read it
     * to show the banner again after a page is popped.
     */
    public boolean gdprConsentShown = false;
    /**
     * Set by showPlayBarFirstRunInfo and cleared by onClosePlayBarInfoButtonListener, so popping a
     * page brings the info back only while it is still open.
     */
    public boolean playBarInfoShown = false;
    /**
     * Menu resource inflated by onCreateOptionsMenu; the toolbar methods change it and then call
     * invalidateOptionsMenu so the menu is rebuilt from the new value.
     */
    public int menuResId = R.menu.main_menu;
    /**
     * Raised at the end of onCreate and consumed once by consentReady, so a waiting deep link or
     * the start-up playback is handled only after consent is known.
     */
    public boolean pendingDeepLinkCheck = false;
    /**
     * Shared feed for episode deep links: handleDeepLink configures it and adds this activity as
     * observer, and update handles its result and detaches again.
     */
    public AudiblesFeed audiblesFeed = new AudiblesFeed();

    // Reads the memory state and reschedules itself every 10 seconds
    public Runnable memoryMonitor = new Runnable() {

        @Override
        public final void run() {
            // Nothing is rescheduled once the application reference is gone, so the loop can end
            // by itself as well as through onPause.
            Context context = MainActivity.this.app;
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // 1048576 bytes make one mebibyte, so 3221225472 available bytes become 3072.
                long availableMegs = memoryInfo.availMem / 1048576L;
                long totalMegs = memoryInfo.totalMem / 1048576L;
                long usedMegs = (memoryInfo.totalMem - memoryInfo.availMem) / 1048576L;
                // Removing before posting keeps at most one pending run, even when onResume
                // already queued one.
                MainActivity.this.handler.removeCallbacks(MainActivity.this.memoryMonitor);
                MainActivity.this.handler.postDelayed(MainActivity.this.memoryMonitor, 10000L);
            }
        }
    };

    /**
     * A tap while the first-run play bar info is visible only closes that info; with the info
     * hidden it opens the now playing screen.
     */
    public void onNowPlayingButtonListener(View view) {
        AppLog.d("SWI onNowPlayingButtonListener()");
        if (findViewById(R.id.lytPlayBarInfo).getVisibility() == View.VISIBLE) {
            onClosePlayBarInfoButtonListener(view);
        } else {
            Intent nowPlayingIntent = new Intent(this, NowPlayingActivity.class);
            // The shared element list is empty, so the scene transition carries no shared views.
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    sharedElements.toArray(new Pair[sharedElements.size()]));
            nowPlayingIntent.putExtra("bad_transition", true);

            // Request code 1238 routes the result back to onActivityResult, which can then open a
            // tab or a show detail page.
            ActivityCompat.startActivityForResult(this, nowPlayingIntent, 1238, options.toBundle());
        }
    }

    /**
     * Called by the consent hub when consent is resolved; preference writes and UI work are posted
     * through runOnUiThread so they run on the main thread whatever thread delivers the callback.
     * Any exception thrown here is caught and dropped.
     */
    @Override
    public final void consentReady() {
        try {
            if (mainApplication != null && app != null) {
                // Runs a DeferredTask at once, with preferences built from the same consent flag
                // that the next line tests.
                new app.tasks.DeferredTask(getApplicationContext(), 0, new storage.CovaticPreferences(getApplicationContext(), SourcepointManager.getInstance().hasCovaticConsent())).run();
                // firstRun is written once, only when that consent is granted; it queues the play
                // bar first-run info for the next onCreate and gates checkRate, the notification
                // request and the cast intro.
                if (SourcepointManager.getInstance().hasCovaticConsent() && !mainApplication.prefs.contains("firstRun")) {
                    mainApplication.prefs.putBoolean("firstRun", true);
                    mainApplication.prefs.putBoolean("displayPlayBarInfo", true);
                    mainApplication.prefs.commit();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Once stored, the local banner path of checkGdprConsent stops showing the
                        // consent banner.
                        mainApplication.prefs.putBoolean("gdprConsent", true);
                        mainApplication.prefs.commit();
                        // Cleared before use so a later consent callback does not repeat the
                        // start-up deep link handling or playback restore.
                        if (pendingDeepLinkCheck) {
                            pendingDeepLinkCheck = false;
                            AppLog.d("DEEP DeepLinkManager.getInstance().hasLink(): " + DeepLinkManager.getInstance().hasLink());
                            // A waiting deep link takes priority; without one, start-up restores
                            // playback and then opens the home tab.
                            if (DeepLinkManager.getInstance().hasLink()) {
                                handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                            } else {
                                // When a stream or on-demand item is already active nothing is
                                // restored and only the home tab is selected.
                                if (!mainApplication.isStreamActive() && !mainApplication.isOnDemandActive()) {
                                    // Station fallback order: the last played station id, then for
                                    // non-aggregator apps the configured default station, then the
                                    // first station in the init feed.
                                    StationManager.getInstance().setCurrentStation(app.initFeed.getStation(app.prefs.readString("lastPlayedStationId")));
                                    if (app.currentStation == null && !app.isAggregatorApp()) {
                                        StationManager.getInstance().setCurrentStation(app.initFeed.getStation(app.globalConfigFeed.getValue(ApiUrls.appCode, "deepLinkDefaultStation")));
                                        if (app.currentStation == null) {
                                            StationManager.getInstance().setCurrentStation(app.initFeed.getStation(0));
                                        }
                                    }
                                    StationManager.getInstance().resetHlsInfo();
                                    // Playback is restored only while the location permission is
                                    // held; updateNowPlaying and the now playing feed run either
                                    // way.
                                    if (MainActivity.this.hasLocationPermission()) {
                                        // An autoplay value of 0 starts sound at once; any other
                                        // value, or no stored value, only prepares the last
                                        // on-demand item without playing it.
                                        if (app.prefs.contains("autoplay") && app.prefs.readInt("autoplay") == 0) {
                                            AudibleOnDemandItem lastPlayedAudible = app.retrieveLastPlayedOnDemand();
                                            // The last on-demand item is used only when it exists,
                                            // has not expired and is not premium-only for a
                                            // non-premium user; otherwise the current station is
                                            // played, if there is one.
                                            if (lastPlayedAudible != null && !lastPlayedAudible.isExpired() && (!lastPlayedAudible.isPremiumOnly || app.isPremiumUser())) {
                                                AppLog.d("AUT playAudibleOnDemand()");
                                                AppLog.d("AUT audible: " + lastPlayedAudible.toString());
                                                if (app.isStreamActive()) {
                                                    app.stopStreamPlayback();
                                                }
                                                // The same item left paused is resumed in place; any
                                                // other item stops what is active and is started
                                                // fresh from a new track.
                                                if (app.isCurrentOnDemandItem(lastPlayedAudible) && app.isOnDemandPaused()) {
                                                    app.resumeOnDemand();
                                                } else {
                                                    if (app.isOnDemandActive()) {
                                                        app.stopOnDemandPlayback();
                                                    }
                                                    app.playOnDemand(app.createOnDemandTrack(lastPlayedAudible));
                                                }
                                            } else {
                                                StationItem station = app.currentStation;
                                                if (station != null) {
                                                    MainActivity.this.changeStation(station, null);
                                                }
                                            }
                                        } else {
                                            // Without autoplay the item becomes a one-item
                                            // playlist at index 0 and is seeked to a start point,
                                            // with no call to playOnDemand.
                                            AudibleOnDemandItem lastPlayedAudible = app.retrieveLastPlayedOnDemand();
                                            if (lastPlayedAudible != null && !lastPlayedAudible.isExpired() && (!lastPlayedAudible.isPremiumOnly || app.isPremiumUser())) {
                                                app.onDemandPlaylist.clear();
                                                app.onDemandPlaylist.add(lastPlayedAudible);
                                                app.playlistIndex = 0;
                                                app.setOnDemandPlaylist(app.onDemandPlaylist, 0);
                                                OnDemandInfo lastPlayedAudibleInfo = mainApplication.getOnDemandInfo(lastPlayedAudible.id);
                                                AppLog.d(new StringBuilder("AUT info: "), lastPlayedAudibleInfo != null ? lastPlayedAudibleInfo.toString() : "null");
                                                // Worked example: a saved position of 120000 ms in
                                                // an 1800000 ms item resumes at 105000; a position
                                                // of 1790000 lies within 15000 of the end and
                                                // restarts at 0; a position of 10000 also restarts
                                                // at 0, as does an item with no saved info.
                                                int startPosition;
                                                if (lastPlayedAudibleInfo != null) {
                                                    startPosition = lastPlayedAudibleInfo.position;
                                                    AppLog.d("AUT startPosition: " + startPosition);
                                                    AppLog.d("AUT duration: " + lastPlayedAudibleInfo.duration);
                                                    // Resume 15 seconds early, or from the start when near the end
                                                    if (startPosition > 15000) {
                                                        startPosition -= 15000;
                                                        if (lastPlayedAudibleInfo.position > lastPlayedAudibleInfo.duration - 15000) {
                                                            startPosition = 0;
                                                        }
                                                    } else {
                                                        startPosition = 0;
                                                    }
                                                } else {
                                                    startPosition = 0;
                                                }
                                                app.seekOnDemand(startPosition);
                                            }
                                        }
                                    }
                                    MainActivity.this.updateNowPlaying();
                                    // The now playing feed is started for the chosen station even
                                    // when nothing is playing.
                                    app.startNowPlayingStoppedFeed(ApiUrls.nowPlayingUrl(app.currentStation));
                                }
                                // If home is already current, selectTab pops stacked pages or
                                // scrolls to the top instead of rebuilding the tab.
                                selectTab(0, true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the Cast framework's introductory overlay on the cast button. Passing false limits
     * this to installs that already stored firstRun; the button must exist and be visible with
     * casting enabled, and setSingleTime asks the framework to show the overlay only once.
     */
    public final void checkCastIntro(boolean restartIfShowed) {
        AppLog.d("CAST checkCastIntro()");
        if (restartIfShowed || mainApplication.prefs.contains("firstRun")) {
            AppLog.d("CAST app.settings.contains(\"castIntroDisplayed\") == false");
            // The item is looked up on the toolbar's menu, so this only finds it after
            // onCreateOptionsMenu has inflated the menu and set up the cast button.
            MenuItem mediaRouteMenuItem = toolbar.getMenu().findItem(R.id.media_route_menu_item);
            if (chromecastEnabled && mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
                AppLog.d("CAST chromecastEnabled && mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible() == true");
                new IntroductoryOverlay.Builder(this, mediaRouteMenuItem)
                        .setTitleText(app.getLocalizedString("main_cast_intro_info"))
                        .setOverlayColor(R.color.cast_intro_overlay)
                        .setSingleTime()
                        .build()
                        .show();
            }
        }
    }

    /**
     * Returns true when a migration promotion was shown, either as MigrationPromoActivity or as
     * the MigrationPromoSheet dialog, which tells onCreate to skip the other start-up prompts;
     * both forms log the same analytics event.
     */
    public final boolean checkMigrationPromo() {
        MigrationPromoManager.PromotionType promotion = MigrationPromoManager.getInstance().showDialog();
        if (promotion == MigrationPromoManager.PromotionType.FULL_SCREEN) {
            AnalyticsTracker.getInstance().logEvent("migration", "promo_prompt_view", "", 0L);
            Intent migrationPromoIntent = new Intent(hostActivity, MigrationPromoActivity.class);
            startActivity(migrationPromoIntent);
            return true;
        } else if (promotion == MigrationPromoManager.PromotionType.DRAWER) {
            AnalyticsTracker.getInstance().logEvent("migration", "promo_prompt_view", "", 0L);
            MigrationPromoSheet migrationPromoDrawer = new MigrationPromoSheet();
            migrationPromoDrawer.show(getSupportFragmentManager(), "MigrationPromoDialog");
            return true;
        }
        return false;
    }

    /**
     * Shows the power-management dialog at most once per install. A missing config value leaves
     * the check on, and any value other than true, case ignored, turns it off. The dialog appears
     * only when power saver mode is on and the app is not exempt from battery optimisation, and
     * the stored flag stops it from appearing again.
     */
    public final void checkBatteryOptimisation() {
        String remoteConfigValue = app.globalConfigFeed.getValue(ApiUrls.appCode, "enableBatteryOptimisationCheck");
        boolean remoteConfigEnabled = true;
        if (remoteConfigValue != null) {
            remoteConfigEnabled = remoteConfigValue.equalsIgnoreCase("true");
        }
        if (remoteConfigEnabled) {
            boolean hasShownPrompt = app.prefs.readBoolean("BatteryOptimisationCheckDisplayed");
            if (!hasShownPrompt) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    boolean powerSaverEnabled = powerManager.isPowerSaveMode();
                    boolean batteryOptimisationAllowed = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    if (powerSaverEnabled && !batteryOptimisationAllowed) {
                        PowerManagementFragment powerDialog = new PowerManagementFragment();
                        powerDialog.show(getSupportFragmentManager(), "PowerManagementDialog");
                        app.prefs.putBoolean("BatteryOptimisationCheckDisplayed", true);
                        app.prefs.commit();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the premium screen was scheduled. Users whose premium lapsed while logged
     * in use the lapsed frequency key. Example: with a frequency of 5 the prompt appears on app
     * starts 5, 10, 15 and so on. A config value that does not parse throws NumberFormatException,
     * which reaches onCreate's catch and finishes the activity.
     */
    public final boolean checkPremiumPrompt() {
        if (app.isPremiumEnabled() && !app.isPremiumUser()) {
            boolean premiumLapsed = app.isPremiumEnabled() && app.isUserLoggedIn() && app.initFeed.isUserPremiumLapsed();
            int premiumPromptFreq = Integer.parseInt(app.globalConfigFeed.getValue("all",
                    premiumLapsed ? "premiumPromptLapsedDisplay" : "premiumPromptFirstDisplay"));
            // appStarts is read here and not changed by this class.
            int appStarts = mainApplication.prefs.readInt("appStarts");
            if (appStarts % premiumPromptFreq == 0) {
                showPremiumDelayed(2000);
                AnalyticsTracker.getInstance().logEvent("premium_source", "generic onboarding", null, 1L);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rate dialog on one of two conditions: before any display time is stored, once the
     * use counter reaches rateUsesUntilPrompt; after one is stored, once whole days since it reach
     * rateDaysBeforeReminding. The rateDisable preference turns the whole check off. Any failure
     * while parsing the config values is logged and skips the rest, counter update included.
     */
    public final void checkRate() {
        AppLog.d("RATE checkRate()");
        if (!mainApplication.prefs.contains("rateDisable")) {
            long currentTime = System.currentTimeMillis();
            long rateLastDisplayTime = mainApplication.prefs.readLong("rateLastDisplayTime");
            try {
                int rateUsesUntilPrompt = Integer.parseInt(app.globalConfigFeed.getValue("all", "rateUsesUntilPrompt"));
                int rateDaysBeforeReminding = Integer.parseInt(app.globalConfigFeed.getValue("all", "rateDaysBeforeReminding"));
                // Whole days since the last display, truncated by integer division: 3 days and 10
                // hours gives 3.
                int rateDaysSinceReminding = (int) ((currentTime - rateLastDisplayTime) / 1000 / 60 / 60 / 24);
                boolean rateTestMode = Boolean.parseBoolean(app.globalConfigFeed.getValue("all", "rateTestMode"));
                int rateUsesSinceLastDisplay = 0;
                if (mainApplication.prefs.contains("rateUsesSinceLastDisplay")) {
                    rateUsesSinceLastDisplay = mainApplication.prefs.readInt("rateUsesSinceLastDisplay");
                } else {
                    // In this preferences API the value comes before the key; a fresh install
                    // starts the counter at 0.
                    mainApplication.prefs.putInt(0, "rateUsesSinceLastDisplay");
                }
                AppLog.d("RATE rateUsesSinceLastDisplay: " + rateUsesSinceLastDisplay);
                AppLog.d("RATE rateLastDisplayTime: " + rateLastDisplayTime);
                AppLog.d("RATE currentTime: " + currentTime);
                AppLog.d("RATE rateUsesUntilPrompt: " + rateUsesUntilPrompt);
                AppLog.d("RATE rateDaysSinceReminding: " + rateDaysSinceReminding);
                AppLog.d("RATE rateDaysBeforeReminding: " + rateDaysBeforeReminding);
                AppLog.d("RATE rateTestMode: " + rateTestMode);

                // Example: with rateUsesUntilPrompt 5 and no stored display time, a stored counter
                // of 5 shows the dialog and 6 is saved afterwards.
                if ((!mainApplication.prefs.contains("rateLastDisplayTime") && rateUsesSinceLastDisplay >= rateUsesUntilPrompt) || (mainApplication.prefs.contains("rateLastDisplayTime") && rateDaysSinceReminding >= rateDaysBeforeReminding)) {
                    RateDialogFragment dlgRate = new RateDialogFragment();
                    dlgRate.listener = this;
                    dlgRate.title = app.initFeed.settingsItem.appRateMeTitle;
                    dlgRate.message = app.initFeed.settingsItem.appRateMeMessage;
                    dlgRate.yesText = app.initFeed.settingsItem.appRateMeYes;
                    dlgRate.noText = app.initFeed.settingsItem.appRateMeNo;
                    dlgRate.laterText = app.initFeed.settingsItem.appRateMeLater;
                    // The dialog title doubles as the fragment tag.
                    dlgRate.show(getSupportFragmentManager(), app.initFeed.settingsItem.appRateMeTitle);
                }
                // The counter grows by one on every call, whether or not the dialog was shown; the
                // pre-increment stores the count including this use.
                mainApplication.prefs.putInt(++rateUsesSinceLastDisplay, "rateUsesSinceLastDisplay");
                mainApplication.prefs.commit();
            } catch (Exception ex) {
                AppLog.d("RATE Exception: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();
    }

    /**
     * Re-checks consent on every result, then handles the two request codes this activity starts:
     * 1234 for LoginActivity and 1238 for NowPlayingActivity. Results for other codes only trigger
     * the consent check.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.d("LOG onActivityResult(" + requestCode + ", " + resultCode + ")");
        if (app != null) {
            checkGdprConsent();
        }
        if (requestCode == 1234) {
            if (app.isUserLoggedIn()) {
                // After a successful login a station that was waiting for it takes priority;
                // otherwise a web page URL parked by a LOGIN deep link is opened, and each is
                // cleared once used.
                if (app.pendingStation != null) {
                    changeStation(app.pendingStation, null);
                    app.pendingStation = null;
                } else {
                    AppLog.d("AUTH requestCode == LOGIN_ACTIVITY_ID");
                    String streamUrl = app.pendingStreamUrl;
                    if (streamUrl != null) {
                        WebPageFragment webFragment = WebPageFragment.newInstance();
                        webFragment.initialUrl = streamUrl;
                        webFragment.pageTitle = "";
                        // The page is stacked with a fade and hides the tab bar, like any other
                        // web page opened from a deep link.
                        addFragmentOnTopWithFade(webFragment, true);
                        app.pendingStreamUrl = null;
                    }
                }
            }
        } else if (requestCode == 1238) {
            AppLog.d("MOR requestCode == NOW_PLAYING_ACTIVITY_ID");
            // A missing page extra, or -1, means the now playing screen asked for nothing;
            // otherwise the show name and page go to NowPlayingResultTask on its own thread, and
            // ShowLookupRunnable reads those same fields from the task.
            if (data != null && data.getIntExtra("page", -1) != -1) {
                int currentPage = data.getIntExtra("page", 2);
                String showName = data.getStringExtra("show");
                new Thread(new NowPlayingResultTask(this, showName, currentPage)).start();
            }
        }
    }

    /**
     * Closing the first-run info offers the cast introduction straight away, since true skips the
     * firstRun requirement.
     */
    public void onClosePlayBarInfoButtonListener(View view) {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
        playBarInfoShown = false;
        checkCastIntro(true);
    }

    /**
     * Builds the screen only when the application finished initialising; otherwise only the layout
     * is set. The order matters: views and toolbar first, then first-run info and prompts, then
     * listeners and feeds, then the home tab, and deep links last through pendingDeepLinkCheck.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (mainApplication != null && mainApplication.initialized) {
            try {
                // The activity title is a single non-breaking space, so it shows blank while the
                // toolbar carries a logo or text instead.
                setTitle("\u00A0");
                fragmentManager = getSupportFragmentManager();

                // The toolbar becomes the action bar and the tab views are bound here, before
                // anything below reads them.
                initToolbar();
                initMenuViews();

                if (app.currentStation != null) {
                    // The info is shown once: the flag written in consentReady is removed right
                    // after display, and only when a current station exists.
                    if (mainApplication.prefs.contains("displayPlayBarInfo")) {
                        showPlayBarFirstRunInfo();

                        mainApplication.prefs.remove("displayPlayBarInfo");
                        mainApplication.prefs.commit();
                    }
                }

                // The rate prompt and the notification permission request wait until firstRun
                // exists, which consentReady writes once consent is granted.
                if (mainApplication.prefs.contains("firstRun")) {
                    checkRate();

                    if (!hasNotificationPermission()) {
                        if (!hasNotificationPermission()) {
                            // Request code 1242 identifies this request; the stored flag records
                            // that the permission was asked for.
                            requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1242);

                            app.prefs.putBoolean("RequestedNotificationPermission", true);
                            app.prefs.commit();
                        }
                    }
                }

                // A config switch shows the segments summary as a long toast.
                String serendipityToast = app.globalConfigFeed.getValue("all", "serendipityToastSegments");
                if (serendipityToast != null && serendipityToast.equalsIgnoreCase("true")) {
                    Toast.makeText(this, "Covatic Segments: " + SegmentsManager.getInstance().getSummary(), Toast.LENGTH_LONG).show();
                }

                // At most one start-up prompt: the migration promo first, then premium, then the
                // promotion dialog, and the battery check runs only if none of them appeared.
                // Example: a premium prompt due on this start suppresses both the promotion dialog
                // and the battery check.
                if (!checkMigrationPromo() && !checkPremiumPrompt()) {
                    AlexaPromotionManager.PromotionType alexaPromotion = AlexaPromotionManager.getInstance().showDialog();
                    boolean alexaPromotionShown;
                    if (alexaPromotion == AlexaPromotionManager.PromotionType.NONE) {
                        alexaPromotionShown = false;
                    } else {
                        AlexaPromotionDialog alexaDialog = new AlexaPromotionDialog();
                        alexaDialog.promotionType = alexaPromotion;
                        alexaDialog.show(getSupportFragmentManager(), "AlexaPromotionDialog");
                        alexaPromotionShown = true;
                    }
                    if (!alexaPromotionShown) {
                        checkBatteryOptimisation();
                    }
                }
                final View nowPlayingButton = findViewById(R.id.btnNowPlaying);
                if (nowPlayingButton != null) {
                    // Press-down is passed to the button's own touch handling, a swipe up opens
                    // now playing the same way a tap does, and a single tap recognised by the
                    // gesture listener only logs.
                    nowPlayingButton.setOnTouchListener(new SwipeGestureListener(this) {
                        @Override
                        public final void onPressDown(MotionEvent e) {
                            AppLog.d("SWI onPressDown()");
                            nowPlayingButton.onTouchEvent(e);
                        }

                        @Override
                        public final void onSingleTap() {
                            AppLog.d("SWI onSingleTap()");
                        }

                        @Override
                        public final void onSwipeUp() {
                            AppLog.d("SWI onSwipeUp()");
                            MainActivity.this.onNowPlayingButtonListener(null);
                        }
                    });
                }
                findViewById(R.id.btnNowPlaying).setContentDescription(app.getLocalizedString("access_playbar_button"));
            } catch (Exception ex) {
                AppLog.logError(ex, new StringBuilder("Exception: "));
                mainApplication.initialized = false;
                finish();
            }

            loadHiddenWebView();

            Intent clearIntent = new Intent();
            clearIntent.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
            // setPackage limits delivery of the broadcast to this app's own receivers.
            clearIntent.setPackage(getPackageName());
            sendBroadcast(clearIntent);

            BaseFeed.setDebugLogging(false);

            // Both are registered here and cleared in onDestroy, so consentReady only reaches a
            // live activity.
            MainActivity.activeInstance = this;
            ConsentHub.getInstance().consentListener = this;

            // Subscription, bookmark and listening feeds start only for a logged-in user.
            if (app.isUserLoggedIn()) {
                SubscriptionsManager.getInstance().startSubscriptionsFeed();
                BookmarkManager.getInstance().startSubscriptionsFeed();
                ListeningManager.getInstance().startSubscriptionsFeed();
            }

            // metadataPending is true only when the launching intent carries skippedSession set to
            // true.
            app.metadataPending = getIntent() != null && getIntent().getBooleanExtra("skippedSession", false);
            selectTab(0, true);

            // Deep links are not handled here; consentReady picks them up once consent is known.
            pendingDeepLinkCheck = true;

        }
    }

    /**
     * Rebuilt from menuResId each time invalidateOptionsMenu is called, so the menu is cleared
     * first to avoid doubled items. The cast button is set up before checkCastIntro looks for it,
     * and the search item follows the search page manager's enabled flag.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        AppLog.d("CC onCreateOptionsMenu()");
        menu.clear();
        getMenuInflater().inflate(menuResId, menu);

        setupChromecastButton(menu);
        checkCastIntro(false);

        MenuItem menuSearch = menu.findItem(R.id.menSearch);
        if (menuSearch != null) {
            menuSearch.setVisible(SearchPageManager.getInstance().isEnabled());
        }
        return true;
    }

    /**
     * Tears down feeds and listeners. The application is marked uninitialised unless
     * keepServicesRunning is set, a stream is active, or an on-demand item is active without
     * playing.
     */
    @Override
    public final void onDestroy() {
        if (app != null) {
            app.showsFeed.stopFeed();
            // The observer is removed before the feed stops, so a late episode result does not
            // reach this destroyed activity.
            audiblesFeed.deleteObserver(this);
            audiblesFeed.stopFeed();
            MainActivity.activeInstance = null;
            ConsentHub.getInstance().consentListener = null;
            if (!app.keepServicesRunning && !app.isStreamActive() && (!app.isOnDemandActive() || app.isOnDemandPlaying())) {
                app.initialized = false;
            }
        }

        ListenMainApplication listenApp = (ListenMainApplication) MainApplication.instance;
        // Services are shut down only when this is the task's root activity, nothing asked to keep
        // them and the app finished configuring.
        if (!listenApp.keepServicesRunning && isTaskRoot()) {
            if (listenApp.appConfigured) {
                listenApp.shutdownServices();
            }
        }
        // The flag is reset afterwards, so a keep request only covers one destroy.
        listenApp.keepServicesRunning = false;
        super.onDestroy();
    }

    public void onHomeButtonListener(View view) {
        selectTab(0, true);
    }

    /**
     * Back is handled in three steps: pop a stacked page, else step back through tabHistory, else
     * finish. Example: history [0, 2, 1] with no stacked pages moves to tab 2 and leaves [0, 2].
     * Other keys keep their default handling, and back always reports consumed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        AppLog.d("onKeyDown()");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navMenu.setVisibility(View.VISIBLE);

            // An open show detail page has its image shown, its premium badge set from the show's
            // premium flag and its item list hidden before popping; failures from missing views
            // are ignored.
            ShowDetailFragment sdFrag = ShowDetailFragment.instance;
            if (sdFrag != null) {
                try {
                    sdFrag.showImage.setVisibility(View.VISIBLE);
                    sdFrag.premiumBadge.setVisibility(sdFrag.showItem.isPremiumOnly ? View.VISIBLE : View.INVISIBLE);
                    sdFrag.itemsRecycler.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

            // The tab root counts as one entry, so more than one means a page is stacked on top.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
                if (playBarInfoShown) {
                    findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                }
                if (gdprConsentShown) {
                    findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
                }
                // The count is read again after the immediate pop so the toolbar matches the page
                // now on top.
                updateToolbarForBackStack(getSupportFragmentManager().getBackStackEntryCount());
            } else {
                if (tabHistory.size() > 1) {
                    tabHistory.pop();
                    // false keeps the tab that is returned to from being pushed onto the history
                    // again.
                    selectTab(tabHistory.peek(), false);
                    if (playBarInfoShown) {
                        findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                    }
                    if (gdprConsentShown) {
                        findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
                    }
                } else {
                    ((ListenMainApplication) MainApplication.instance).keepServicesRunning = true;
                    LoginSkipActivity.skipRequested = true;
                    // With keepServicesRunning set just before, onDestroy leaves services running
                    // and the application initialised, so playback can continue after this screen
                    // closes.
                    finish();
                }
            }
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    public void onLaterButtonListener(View view) {
        selectTab(3, true);
    }

    /**
     * Handling is posted to the main looper so it runs after onNewIntent returns. A link already
     * held by the deep link manager wins; otherwise a notification's url extra, or app_url when
     * url is absent, is parsed and stored before being handled.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        AppLog.d("DEEP onNewIntent()");
        super.onNewIntent(intent);

        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                Bundle extras = intent.getExtras();
                if (DeepLinkManager.getInstance().hasLink()) {
                    handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                } else if (extras != null) {
                    AppLog.d("DEEP extras: " + extras.toString());
                    if (intent.hasExtra("url") || intent.hasExtra("app_url")) {
                        AppLog.d("DEEP Starting from intent (Notification)");
                        String url = intent.getStringExtra("url");
                        if (url == null) {
                            url = intent.getStringExtra("app_url");
                        }
                        AppLog.d("DEEP url: " + url);
                        DeepLinkManager.getInstance().setLink(Uri.parse(url));
                        handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                    }
                }
            }
        });
    }

    public void onRateButtonListener(View view) {
        app.openRateApp(hostActivity);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The memory monitor stops while the screen is hidden; onResume starts it again.
        handler.removeCallbacks(memoryMonitor);
    }

    /**
     * Every return to the screen restarts the memory monitor, re-checks consent and, when the app
     * is initialised, refreshes the toolbar, the customer info and the premium status. Exceptions
     * from the initialised part are ignored.
     */
    @Override
    public final void onResume() {
        super.onResume();

        handler.removeCallbacks(memoryMonitor);
        handler.postDelayed(memoryMonitor, 10000L);

        checkGdprConsent();

        try {
            if (mainApplication != null && app != null && mainApplication.initialized) {
                // Without a fragment manager the count is taken as 1, which gives the root toolbar
                // look.
                updateToolbarForBackStack(fragmentManager != null ? fragmentManager.getBackStackEntryCount() : 1);

                RevenueCatManager.getInstance().updateCustomerInfo();
                // Starts the premium status feed with this activity as observer; update detaches
                // after its first result.
                app.initFeed.startPremiumStatusFeed(this);

                // A session left pending in the manager is resumed on return to this screen.
                if (AlexaManager.getInstance().pendingSession != null) {
                    AlexaManager.getInstance().resumeSession();
                }
            }
        } catch (Exception e) {
        }
    }

    public void onSettingsButtonListener(View view) {
        selectTab(4, true);
    }

    public void onShowsButtonListener(View view) {
        selectTab(2, true);
    }

    public void onStationsButtonListener(View view) {
        selectTab(1, true);
    }

    /**
     * The up arrow closes one page, the search item opens search, and the open-external item hands
     * WebPageFragment.currentUrl to the system browser, ignoring any failure. Every item reports
     * handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeFragmentOnTop();
            return true;
        } else if (item.getItemId() == R.id.menSearch) {
            openSearch();
            return true;
        } else if (item.getItemId() == R.id.menOpenExternal) {
            try {
                Uri uri = Uri.parse(WebPageFragment.currentUrl);
                Intent externalBrowserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(externalBrowserIntent);
            } catch (Exception e) {
            }
            return true;
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Search is stacked with a fade, hides the tab bar and logs a click from the top menu.
     */
    public final void openSearch() {
        SearchFragment searchFragment = new SearchFragment();
        searchFragment.setArguments(new Bundle());
        addFragmentOnTopWithFade(searchFragment, true);
        AnalyticsTracker.getInstance().logEvent("Search", "Click", "AppTopMenuSearchBox", 0L);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Dispatches feed notifications by their source: logout, init, episode deep link or premium
     * status. After any of them the open settings page is refreshed on the UI thread, and the
     * inherited update runs last. Nothing happens while either application reference is null.
     */
    @Override
    public final void update(Observable obs, Object obj) {
        if (mainApplication != null && app != null) {
            if (obs == app.logoutFeed) {
                // The logout feed is single-use: it is stopped and detached, and the stored
                // authorization values are removed whatever the outcome.
                app.logoutFeed.stopFeed();
                app.logoutFeed.deleteObservers();
                app.prefs.remove("xAuthorization");
                app.prefs.remove("xAuthorizationExpiry");
                app.prefs.commit();
                LogoutFeed logout = app.logoutFeed;
                // An error shows the feed's message, a confirmed logout clears account data and
                // may leave this screen, and any other result only dismisses the dialog.
                if (logout.error) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(hostActivity, app.logoutFeed.popupMessage, Toast.LENGTH_SHORT).show();
                            if (activeDialog != null) {
                                activeDialog.dismiss();
                            }
                        }
                    });
                } else if (logout.loggedOut) {
                    // Subscriptions and bookmarks are cleared before the UI work is queued.
                    SubscriptionsManager.getInstance().clearSubscriptions();
                    BookmarkManager.getInstance().clearBookmarkAudibles();
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            if (activeDialog != null) {
                                activeDialog.dismiss();
                            }

                            // Analytics user id and segments are cleared and consent is
                            // re-checked, so a logged-out user can see the consent banner again.
                            AnalyticsTracker.getInstance().setUserId(null);
                            SegmentsManager.getInstance().clear();
                            checkGdprConsent();
                            // When login is mandatory everything stops and this activity hands
                            // over to a login screen; keepServicesRunning stops onDestroy from
                            // shutting services down during that handover.
                            if (app.isLoginMandatory()) {
                                app.initFeed.stopFeed();
                                app.initFeed.deleteObserver(hostActivity);
                                app.logoutFeed.stopFeed();
                                app.logoutFeed.deleteObserver(hostActivity);
                                if (mainApplication.isOnDemandActive()) {
                                    mainApplication.stopOnDemandPlayback();
                                }
                                if (mainApplication.isStreamActive()) {
                                    mainApplication.stopStreamPlayback();
                                }
                                app.keepServicesRunning = true;
                                finish();
                                // A sign-in incentive item in the init feed chooses
                                // LoginSkipActivity over LoginActivity.
                                if (app.initFeed.hasSignInIncentiveItem()) {
                                    Intent loginSkipIntent = new Intent(hostActivity, LoginSkipActivity.class);
                                    startActivity(loginSkipIntent);
                                } else {
                                    Intent loginIntent = new Intent(hostActivity, LoginActivity.class);
                                    startActivity(loginIntent);
                                }
                            } else {
                                // Otherwise only a station that requires login is left: playback
                                // stops and the first station whose loginRequired is absent, no or
                                // optional is played. Example: stations marked yes, optional and
                                // no switch to the second one. If every station says yes, nothing
                                // is played.
                                if (app.currentStation != null && app.currentStation.getAttribute("loginRequired") != null && app.currentStation.getAttribute("loginRequired").equalsIgnoreCase("yes")) {
                                    app.initFeed.stopFeed();
                                    app.initFeed.deleteObserver(hostActivity);
                                    app.logoutFeed.stopFeed();
                                    app.logoutFeed.deleteObserver(hostActivity);
                                    if (mainApplication.isOnDemandActive()) {
                                        mainApplication.stopOnDemandPlayback();
                                    }
                                    if (mainApplication.isStreamActive()) {
                                        mainApplication.stopStreamPlayback();
                                    }
                                    final StationItem[] stations = app.initFeed.getStations();
                                    for (int i = 0; i < stations.length; i++) {
                                        StationItem station = stations[i];
                                        if (station.getAttribute("loginRequired") == null || station.getAttribute("loginRequired").equalsIgnoreCase("no") ||
                                                station.getAttribute("loginRequired").equalsIgnoreCase("optional")) {
                                            changeStation(station, null);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else if (activeDialog != null) {
                    activeDialog.dismiss();
                }
            } else if (obs == app.initFeed) {
                // Init results are applied once: the current station is swapped for the fresh copy
                // with the same id and played again, keeping the current HQ choice.
                app.initFeed.stopFeed();
                app.initFeed.deleteObservers();
                // Skipped while login is mandatory and the user is logged out.
                if (!app.isLoginMandatory() || app.isUserLoggedIn()) {
                    if (app.currentStation != null) {
                        boolean playUsingHq = StationManager.getInstance().isHq();
                        AppLog.d("HQ/LQ: HQ: " + playUsingHq);
                        StationManager.getInstance().setCurrentStation(app.initFeed.getStation(app.currentStation.getId()));
                        // playStation is called either way; only an active stream is wrapped in
                        // prepareStream and finishStream.
                        if (mainApplication.isStreamActive()) {
                            prepareStream();
                            mainApplication.playStation(app.currentStation.getRootAttribute("name"), app.currentStation.getDescription(), app.currentStation.getHqUrl(), app.currentStation.getLqUrl(), playUsingHq);
                            finishStream();
                        } else {
                            mainApplication.playStation(app.currentStation.getRootAttribute("name"), app.currentStation.getDescription(), app.currentStation.getHqUrl(), app.currentStation.getLqUrl(), playUsingHq);
                        }
                    }
                }
            } else if (obs == audiblesFeed) {
                AppLog.d("observable == audiblesFeed");
                // Detached first so later updates of this feed are not taken as a new deep link.
                audiblesFeed.deleteObserver(this);
                AppLog.d("DEEP deepLinkHandleAudible()");
                DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
                AppLog.d("DEEP deepLink: " + deepLink.toString());
                // segment2 holds the episode id and is parsed as an integer; without it nothing is
                // looked up, but the link is still cleared.
                if (deepLink.segment2 != null) {
                    AudibleItem item = audiblesFeed.getAudibleByEpisodeId(Integer.parseInt(deepLink.segment2));
                    AppLog.d("DEEP audibleItem: " + item);
                    if (item != null) {
                        // play toggles playback of the episode; otherwise the episode is
                        // bookmarked, which needs a logged-in user and an unexpired item, and a
                        // logged-out user is sent to LoginActivity with request 1234.
                        if (deepLink.play) {
                            AppLog.d("DEEP play");
                            app.togglePlayAudible(item);
                            // Links from the blocks feed log the category feed instead of the
                            // item's own category.
                            AnalyticsTracker.getInstance().logEvent(!deepLink.isFromBlocksFeed() ? item.getCategory() : "feed", "play", String.valueOf(item.getAnalyticsId()), 0L);
                        } else {
                            AppLog.d("DEEP listenlater");
                            if (app.isUserLoggedIn()) {
                                AudibleOnDemandItem onDemandItem = item.toAudibleOnDemandItem();
                                AppLog.d("DEEP onDemandItem.isExpired(): " + onDemandItem.isExpired());
                                if (!onDemandItem.isExpired()) {
                                    AnalyticsTracker.getInstance().logEvent(!deepLink.isFromBlocksFeed() ? onDemandItem.getCategory() : "feed", "later", onDemandItem.getAnalyticsId(), 0L);
                                    runOnUiThread(new AddBookmarkTask(this, onDemandItem));
                                }
                            } else {
                                Intent loginIntent = new Intent(hostActivity, LoginActivity.class);
                                loginIntent.putExtra("fromSettings", true);
                                startActivityForResult(loginIntent, 1234);
                            }
                        }
                        updateNowPlaying();
                    } else {
                        String toast = app.getLocalizedString("episode_search_error");
                        runOnUiThread(new SnackbarTask(this, toast));
                    }
                }
                // The link is cleared only here for episode links, after the feed has answered.
                DeepLinkManager.getInstance().clearLink();
            } else if (obs == app.initFeed.premiumStatusFeed) {
                // Detached after one result, so the premium status is handled once per start of
                // the feed.
                app.initFeed.premiumStatusFeed.deleteObserver(this);
                PremiumStatusItem status = app.initFeed.premiumStatusFeed.getPremiumStatusItem();
                if (status != null) {
                    status.toString();
                }
            }
            // Runs after every observed feed, so an open settings page reloads its rows and the
            // toolbar after login, logout or premium changes.
            final SettingsFragment settingsFragment = SettingsFragment.instance;
            if (settingsFragment != null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            settingsFragment.refreshSettings();
                            settingsFragment.reloadSettingsRows();
                            updateToolbarForBackStack(getSupportFragmentManager().getBackStackEntryCount());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            super.update(obs, obj);
        }
    }

    /**
     * Scrolls the given tab's root list to the top; tab 3 only logs, and any index above 3 is
     * treated as settings. A missing fragment instance raises an exception that the catch absorbs,
     * leaving nothing scrolled.
     */
    public void scrollToTopForTab(int tabIdx) {
        try {
            if (tabIdx == 0) {
                HomeFragment homeFragment = HomeFragment.instance;
                AppLog.d("SCR scrollToTop()");
                homeFragment.scrollRecyclerToTop(homeFragment.recycler);
            } else if (tabIdx == 1) {
                StationsFragment stationsFragment = StationsFragment.instance;
                AppLog.d("SCR scrollToTop()");
                stationsFragment.scrollRecyclerToTop(stationsFragment.recyclerView);
            } else if (tabIdx == 2) {
                ShowsFragment showsFragment = ShowsFragment.instance;
                AppLog.d("SCR scrollToTop()");
                showsFragment.scrollRecyclerToTop(showsFragment.recyclerView);
            } else if (tabIdx == 3) {
                AppLog.d("SCR scrollToTop()");
            } else {
                BaseFragment settingsFragment = SettingsFragment.instance;
                AppLog.d("SCR scrollToTop()");
                NestedScrollView scrollView = (NestedScrollView) settingsFragment.rootView.findViewById(R.id.scrSettings);
                scrollView.smoothScrollTo(0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used when the current tab is tapped again: pops every stacked page down to the tab root, or
     * scrolls the root to the top when nothing is stacked.
     */
    public final void popBackOrScrollToTop() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                scrollToTopForTab(currentTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content with the fragment as a new back-stack entry. The fragment must be a
     * BaseFragment, or the cast below throws after the commit. Nothing happens once the activity
     * is destroyed.
     */
    public final void addFragmentOnTop(Fragment fragment, boolean hideNavMenu) {
        AppLog.d("FRA addFragmentOnTop(" + fragment.getClass().getSimpleName() + ")");
        if (isDestroyed()) {
            return;
        }
        if (hideNavMenu) {
            navMenu.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.lytContentFrame, fragment, null);
        // Entries are named by class; setFragmentRoot only looks for root_fragment, so these names
        // just label the pages.
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commit();
        BaseFragment baseFragment = (BaseFragment) fragment;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarForFragment(baseFragment);
    }

    /**
     * Unlike addFragmentOnTop, the page is added over the current one with a 300 ms fade, so the
     * page beneath stays in place.
     */
    public final void addFragmentOnTopWithFade(BaseFragment fragment, boolean hideNavMenu) {
        AppLog.d("FRA addFragmentOnTopWithFade(" + fragment.getClass().getSimpleName() + ")");
        if (isDestroyed()) {
            return;
        }
        if (hideNavMenu) {
            navMenu.setVisibility(View.GONE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fade fade = new Fade();
        fade.setDuration(300L);
        fragment.setEnterTransition(fade);
        transaction.add(R.id.lytContentFrame, fragment, null);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // Allowing state loss lets this run after the activity state was saved, for example from
        // onActivityResult, without throwing.
        transaction.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateToolbarForFragment(fragment);
    }

    /**
     * Never pops the tab root: with a single entry it only restores the tab bar, the open banners
     * and the root toolbar.
     */
    public final void closeFragmentOnTop() {
        AppLog.d("FRA closeFragmentOnTop()");
        navMenu.setVisibility(View.VISIBLE);
        if (playBarInfoShown) {
            findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        }
        if (gdprConsentShown) {
            findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
        }
        AppLog.d("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager.getBackStackEntryCount());
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        }
        AppLog.d("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager.getBackStackEntryCount());
        updateToolbarForBackStack(fragmentManager.getBackStackEntryCount());

    }

    /**
     * The first tab is committed as the root_fragment entry. Later tabs pop up to and including
     * root_fragment, which removes the old root and every page above it, then commit the new root
     * with slide animations; the pop and the commit are queued and run in that order. The tab
     * index becomes the fragment tag.
     */
    public final void setFragmentRoot(BaseFragment fragment, int selectedTabIndex, boolean animateForward) {
        AppLog.d("FRA setFragmentRoot()");
        if (fragmentManager != null) {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                AppLog.d("FRA Set first tab");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.lytContentFrame, fragment, String.valueOf(selectedTabIndex));
                transaction.addToBackStack("root_fragment");
                transaction.commit();
            } else {
                AppLog.d("FRA Pop back stack and set next tab");
                fragmentManager.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // animateForward picks the left-sliding pair, otherwise the right-sliding pair;
                // pops get no animation.
                int enterAnim = animateForward ? R.anim.slide_in_left : R.anim.slide_in_right;
                int exitAnim = animateForward ? R.anim.slide_out_left : R.anim.slide_out_right;
                transaction.setCustomAnimations(enterAnim, exitAnim, 0, 0);
                transaction.replace(R.id.lytContentFrame, fragment, String.valueOf(selectedTabIndex));
                transaction.addToBackStack("root_fragment");
                transaction.commit();
                updateToolbarForBackStack(getSupportFragmentManager().getBackStackEntryCount());
            }
        }
    }

    /**
     * Switches the root fragment, tints the bar, logs analytics and announces the page for
     * accessibility; selecting the current tab instead pops pages or scrolls up. The toolbar is
     * reset to its root look in both cases, and any exception is swallowed. addToHistory false is
     * used by the back key to avoid pushing the tab again.
     */
    public void selectTab(int tabIdx, boolean addToHistory) {
        try {
            if (currentTab != tabIdx) {
                // Example: going from tab 3 to tab 1 gives true and slides left; from 1 to 3 gives
                // false and slides right.
                boolean animateForward = currentTab > tabIdx;

                // currentTab is updated before tintControls, which colours the bar by it.
                currentTab = tabIdx;
                if (addToHistory) {
                    tabHistory.add(tabIdx);
                }
                tintControls();
                if (tabIdx == 0) {
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(new Bundle());
                    setFragmentRoot(homeFragment, tabIdx, animateForward);
                    AnalyticsTracker.getInstance().logEvent("menu", "tab", "home", 0L);
                    AnalyticsTracker.getInstance().logScreen("/home/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_home_page"));

                } else if (tabIdx == 1) {
                    StationsFragment stationsFragment = new StationsFragment();
                    stationsFragment.setArguments(new Bundle());
                    setFragmentRoot(stationsFragment, tabIdx, animateForward);
                    AnalyticsTracker.getInstance().logEvent("menu", "tab", "stations", 0L);
                    AnalyticsTracker.getInstance().logScreen("/stations/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_all_stations_page"));

                } else if (tabIdx == 2) {
                    ShowsFragment showsFragment = new ShowsFragment();
                    showsFragment.setArguments(new Bundle());
                    setFragmentRoot(showsFragment, tabIdx, animateForward);
                    AnalyticsTracker.getInstance().logEvent("menu", "tab", "shows", 0L);
                    AnalyticsTracker.getInstance().logScreen("/shows/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_shows_page"));

                } else if (tabIdx == 3) {
                    MyListFragment myListFragment = new MyListFragment();
                    myListFragment.setArguments(new Bundle());
                    setFragmentRoot(myListFragment, tabIdx, animateForward);
                    AnalyticsTracker.getInstance().logEvent("menu", "tab", "later", 0L);
                    AnalyticsTracker.getInstance().logScreen("/queue/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_my_list_page"));

                } else {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    settingsFragment.setArguments(new Bundle());
                    setFragmentRoot(settingsFragment, tabIdx, animateForward);
                    AnalyticsTracker.getInstance().logEvent("menu", "tab", "settings", 0L);
                    AnalyticsTracker.getInstance().logScreen("/settings/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_settings_page"));

                }
            } else {
                popBackOrScrollToTop();
            }
            // Count 1 forces the root toolbar look for the newly shown tab.
            updateToolbarForBackStack(1);
        } catch (Exception e) {
        }
    }

    /**
     * Styles the toolbar for a stacked page: up arrow on, logo and premium badge hidden, menu
     * chosen by page class, colour and title set for specific classes. invalidateOptionsMenu then
     * rebuilds the menu through onCreateOptionsMenu. Classes are compared exactly, so subclasses
     * fall to the defaults.
     */
    public final void updateToolbarForFragment(Fragment frag) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.imgToolbar).setVisibility(View.GONE);
        findViewById(R.id.imgPremium).setVisibility(View.GONE);

        if (frag.getClass().equals(WebPageFragment.class)) {
            menuResId = R.menu.browser_menu;
        } else if (frag.getClass().equals(SearchFragment.class)) {
            menuResId = R.menu.search_menu;
        } else {
            menuResId = R.menu.main_menu;
        }

        // Station list pages get a fixed toolbar colour; every other page uses the app's primary
        // colour.
        if (frag.getClass().equals(MoreStationsFragment.class) || frag.getClass().equals(StationListFragment.class) || frag.getClass().equals(ListPageFragment.class)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.more_stations_toolbar));
        } else {
            toolbar.setBackgroundColor(app.getPrimaryColor());
        }

        if (frag.getClass().equals(BrandShowsFragment.class)) {
            TextView toolbarText = (TextView) toolbar.findViewById(R.id.txtToolbar);
            // The title is the brand display name, or the station display name when none is set,
            // followed by the localised shows label.
            toolbarText.setText((app.brandDisplayName != null ? app.brandDisplayName : app.getStationDisplayName()) + " " + app.getLocalizedString("home_shows_button"));
        } else if (frag.getClass().equals(BrandStationsFragment.class)) {
            TextView toolbarText = (TextView) toolbar.findViewById(R.id.txtToolbar);
            toolbarText.setText(app.brandDisplayName != null ? app.brandDisplayName : app.getStationDisplayName());
        }

        invalidateOptionsMenu();
    }

    /**
     * More than one entry styles the toolbar for the fragment now in the content frame. Otherwise
     * the root look returns: no up arrow, the main menu, the logo, the premium badge only for
     * premium users, an empty title and the primary colour.
     */
    public final void updateToolbarForBackStack(int backStackEntryCount) {
        if (backStackEntryCount > 1) {
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            if (frag != null) {
                updateToolbarForFragment(frag);
            }
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            menuResId = R.menu.main_menu;

            findViewById(R.id.imgToolbar).setVisibility(View.VISIBLE);
            findViewById(R.id.imgPremium).setVisibility(app.isPremiumUser() ? View.VISIBLE : View.GONE);
            ((TextView) toolbar.findViewById(R.id.txtToolbar)).setText(null);
            toolbar.setBackgroundColor(app.getPrimaryColor());

            invalidateOptionsMenu();
        }
    }

    /**
     * Colours the active tab's icon and label with the primary colour and all others grey. Any
     * currentTab other than 0 to 3, including -1, highlights settings. Tab views are bound first
     * if they are not yet, and failures are ignored.
     */
    @Override
    public final void tintControls() {
        super.tintControls();
        try {
            if (navMenu == null) {
                initMenuViews();
            }
            if (app != null) {
                if (currentTab == 0) {
                    homeIcon.setColorFilter(app.getPrimaryColor());
                    homeTab.setTextColor(app.getPrimaryColor());
                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    myListIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTab.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 1) {
                    stationsIcon.setColorFilter(app.getPrimaryColor());
                    stationsTab.setTextColor(app.getPrimaryColor());
                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));
                    myListIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTab.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 2) {
                    showsIcon.setColorFilter(app.getPrimaryColor());
                    showsTab.setTextColor(app.getPrimaryColor());
                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    myListIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTab.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));
                } else if (currentTab == 3) {
                    myListIcon.setColorFilter(app.getPrimaryColor());
                    myListTab.setTextColor(app.getPrimaryColor());
                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));
                } else {
                    settingsIcon.setColorFilter(app.getPrimaryColor());
                    settingsTab.setTextColor(app.getPrimaryColor());
                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));
                    myListIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    myListTab.setTextColor(getResources().getColor(R.color.grey_555));
                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));
                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The toolbar becomes the support action bar here, so getSupportActionBar returns null before
     * this runs; the white logo is loaded into it with a cross-fade.
     */
    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tlbMain);
        toolbar.setBackgroundColor(app.getPrimaryColor());
        setSupportActionBar(toolbar);
        ImageView toolbarImage = (ImageView) findViewById(R.id.imgToolbar);
        Glide.with(this).load(app.getWhiteLogoUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(toolbarImage);
    }

    /**
     * Binds the five tab labels and icons and sets each label's localised text and accessibility
     * description.
     */
    public void initMenuViews() {
        navMenu = (LinearLayout) findViewById(R.id.navMenu);
        homeTab = (TextView) navMenu.findViewById(R.id.txtMenuHome);
        homeTab.setText(app.getLocalizedString("main_navbar_home"));
        homeTab.setContentDescription(app.getAccessibilityString("access_home_tab", "access_suffix_tab"));
        stationsTab = (TextView) navMenu.findViewById(R.id.txtMenuStations);
        stationsTab.setText(app.getLocalizedString("main_navbar_stations"));
        stationsTab.setContentDescription(app.getAccessibilityString("access_stations_tab", "access_suffix_tab"));
        showsTab = (TextView) navMenu.findViewById(R.id.txtMenuShows);
        showsTab.setText(app.getLocalizedString("main_navbar_shows"));
        showsTab.setContentDescription(app.getAccessibilityString("access_shows_tab", "access_suffix_tab"));
        myListTab = (TextView) navMenu.findViewById(R.id.txtMenuLater);
        myListTab.setText(app.getLocalizedString("main_navbar_my_list"));
        myListTab.setContentDescription(app.getAccessibilityString("access_my_list_tab", "access_suffix_tab"));
        settingsTab = (TextView) navMenu.findViewById(R.id.txtMenuSettings);
        settingsTab.setText(app.getLocalizedString("settings_settings_title"));
        settingsTab.setContentDescription(app.getAccessibilityString("access_settings_tab", "access_suffix_tab"));

        homeIcon = (ImageView) navMenu.findViewById(R.id.imgMenuHome);
        stationsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuStations);
        showsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuShows);
        myListIcon = (ImageView) navMenu.findViewById(R.id.imgMenuLater);
        settingsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuSettings);

        // Without shows, the my list and shows tabs are hidden and the weight sum drops to 3 so
        // the remaining three tabs share the bar.
        if (!app.showsFeed.hasShows()) {
            navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.GONE);
            navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.GONE);
            navMenu.setWeightSum(3.0F);
        }
    }

    /**
     * With the consent manager enabled, its consent library is built and its message loaded;
     * otherwise a local banner is prepared for logged-out users with no stored gdprConsent and
     * hidden for everyone else. Any exception is ignored.
     */
    public final void checkGdprConsent() {
        try {
            if (app != null) {
                if (SourcepointManager.getInstance().isEnabled()) {
                    SourcepointManager.getInstance().buildGDPRConsentLib(this);
                    SourcepointManager.getInstance().loadMessage();
                } else {
                    final LinearLayout gdprConsentBanner = (LinearLayout) findViewById(R.id.lytGdprConsent);
                    if (!app.isUserLoggedIn() && !app.prefs.contains("gdprConsent")) {
                        TextView txtGdprConsent = (TextView) gdprConsentBanner.findViewById(R.id.txtGdprConsent);
                        txtGdprConsent.setText(Html.fromHtml(app.getLocalizedString("gdpr_consent_info")));
                        // Tapping the text opens the account privacy handling; the button's
                        // listener is given the banner so it can act on it.
                        txtGdprConsent.setOnClickListener(new AccountPrivacyClickListener(this));
                        Button btnOkGotIt = (Button) findViewById(R.id.btnGdprConsentDismiss);
                        btnOkGotIt.setText(app.getLocalizedString("gdpr_consent_dismiss"));
                        btnOkGotIt.setContentDescription(app.getLocalizedString("gdpr_consent_dismiss"));
                        btnOkGotIt.setOnClickListener(new GdprConsentClickListener(this, gdprConsentBanner));
                        gdprConsentShown = true;
                        // The banner's display is handed to a DeferredActionTask posted to the
                        // banner view, so it runs later on the UI thread.
                        gdprConsentBanner.post(new DeferredActionTask(this, gdprConsentBanner, 0));
                    } else {
                        gdprConsentBanner.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Shows the first-run panel about the play bar, with an animated down arrow. The arrow's
     * drawable must be an AnimationDrawable or the cast fails.
     */
    public final void showPlayBarFirstRunInfo() {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtPlayBarInfoTitle)).setText(app.getLocalizedString("first_run_title"));
        ((TextView) findViewById(R.id.txtPlayBarInfoMessage)).setText(app.getLocalizedString("first_run_message"));

        ImageView imageView = (ImageView) findViewById(R.id.imgDownArrow);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        // setVisible with restart true rewinds the animation to its first frame before it starts.
        frameAnimation.setVisible(true, true);
        AppLog.d("FRA frameAnimation.start()");
        frameAnimation.start();

        Button btnPlayBarInfo = (Button) findViewById(R.id.btnOkGotIt);
        btnPlayBarInfo.setText(app.getLocalizedString("first_run_ok_got_it"));
        btnPlayBarInfo.setContentDescription(app.getLocalizedString("first_run_ok_got_it"));

        playBarInfoShown = true;
    }

    /**
     * Plays the added-to-list animation over the my list tab when that view exists; a fresh
     * drawable is set each time, and AnimationCallback receives both the drawable and the view.
     */
    public final void startLaterAddedAnim() {
        AppLog.d("FRA startLaterAddedAnim()");
        ImageView imgLaterAdded = (ImageView) findViewById(R.id.imgMenuLaterAdded);
        if (imgLaterAdded != null) {
            AppLog.d("FRA imgMenuLaterAdded != null");
            imgLaterAdded.setVisibility(View.VISIBLE);
            imgLaterAdded.setImageResource(R.drawable.anim_add_later);
            final AnimationDrawable frameAnimation = (AnimationDrawable) imgLaterAdded.getDrawable();
            frameAnimation.setCallback(new AnimationCallback(frameAnimation, imgLaterAdded));
            frameAnimation.setVisible(true, true);
            AppLog.d("FRA frameAnimation.start()");
            frameAnimation.start();
        }
    }

    /**
     * Plays the station with the given code and, in aggregator apps, stacks that station's brand
     * stations page without hiding the tab bar. Any exception is ignored.
     */
    public final void deepLinkPlayStation(String stationCode) {
        AppLog.d("DEEP deepLinkPlayStation(" + stationCode + ")");
        try {
            changeStation(app.initFeed.getStation(stationCode), null);
            if (app.isAggregatorApp()) {
                String brandName = app.appStationsFeed.getStationBrandCodeByStationCode(stationCode);
                if (brandName != null) {
                    addFragmentOnTop(BrandStationsFragment.newInstance(brandName), false);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the show in three steps: segment1 looked up directly, then a box set station with that
     * value mapped to its show by station id, then a show whose app URL matches. A match opens the
     * detail page with a fade; no match shows a snackbar.
     */
    public final void deepLinkShow(final DeepLink deepLink) {
        AppLog.d("DEEP deepLinkShow(" + deepLink.toString() + ")");
        AppLog.d(new StringBuilder().append("DEEP segment1: "), deepLink.segment1);
        ShowItem showItem = app.showsFeed.getShowItem(deepLink.segment1);
        if (showItem == null) {
            StationListItem stationListItem = app.boxSetStationsFeed.getStationListItem(deepLink.segment1);
            AppLog.d("DEEP station: " + stationListItem);
            if (stationListItem != null) {
                showItem = app.showsFeed.getShowItemByStationId(stationListItem.stationId);
            }
            if (showItem == null) {
                showItem = app.showsFeed.getShowItemByAppUrl(deepLink.segment1);
            }
        }
        if (showItem != null) {
            AppLog.d("DEEP show: " + showItem.toString());
            ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
            showDetailFragment.setShow(showItem);
            showDetailFragment.firstLoad = false;
            addFragmentOnTopWithFade(showDetailFragment, false);
        } else {
            String toast = app.getLocalizedString("show_search_error");
            runOnUiThread(new SnackbarTask(this, toast));
        }
    }

    /**
     * Routes a parsed deep link by action, usually to a tab plus an optional page, and clears the
     * stored link when done. Episode links are the exception: they start audiblesFeed and the link
     * is cleared later in update. Unknown actions do nothing.
     */
    public final void handleDeepLink(final DeepLink deepLink) {
        switch (deepLink.action) {
            case HOME:
            case NONE:
                selectTab(0, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case RADIO:
                selectTab(1, true);
                if (deepLink.play) {
                    deepLinkPlayStation(deepLink.segment1);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case STATIONS:
                selectTab(1, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case SHOWS:
                selectTab(2, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case MY_LIST:
            case QUEUE:
                selectTab(3, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case SETTINGS:
                selectTab(4, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case LISTEN_AGAIN:
            case BOX_SET:
            case PODCAST: {
                // segment2 marks an episode link; without it only the show page opens.
                if (deepLink.segment2 != null) {
                    // When no tab has been selected yet, home and the show's detail page are
                    // opened before the episode itself is looked up.
                    if (currentTab == -1) {
                        selectTab(0, true);
                        deepLinkShow(deepLink);
                    }
                    AppLog.d("DEEP deepLinkEpisode(" + deepLink.toString() + ")");
                    // Same three-step show lookup as deepLinkShow.
                    ShowItem showItem = app.showsFeed.getShowItem(deepLink.segment1);
                    if (showItem == null) {
                        StationListItem stationListItem = app.boxSetStationsFeed.getStationListItem(deepLink.segment1);
                        if (stationListItem != null) {
                            showItem = app.showsFeed.getShowItemByStationId(stationListItem.stationId);
                        }
                        if (showItem == null) {
                            showItem = app.showsFeed.getShowItemByAppUrl(deepLink.segment1);
                        }
                    }
                    if (showItem != null) {
                        AppLog.d("DEEP startFeed()");
                        audiblesFeed.setShow(showItem);
                        // Stopped before its show and URL change; update handles the first result
                        // and detaches.
                        audiblesFeed.stopFeed();
                        audiblesFeed.setUpdateInterval(-1);
                        audiblesFeed.setMaxLoadErrors(0);
                        audiblesFeed.setUrl(ApiUrls.showItemUrl(showItem));
                        AppLog.d("DEEP audiblesUrl: " + ApiUrls.showItemUrl(showItem));
                        audiblesFeed.addObserver(this);
                        audiblesFeed.startFeed();
                    } else {
                        String toast = app.getLocalizedString("show_search_error");
                        runOnUiThread(new SnackbarTask(this, toast));
                    }
                } else {
                    selectTab(2, true);
                    // A segment1 equal to the link's host means no show was named, so only the
                    // shows tab opens.
                    if (!deepLink.segment1.equals(deepLink.getHost())) {
                        deepLinkShow(deepLink);
                    }
                    DeepLinkManager.getInstance().clearLink();
                }
                break;
            }
            case STATION_CODE:
                selectTab(0, true);
                deepLinkPlayStation(deepLink.segment1);
                DeepLinkManager.getInstance().clearLink();
                break;
            case WEB: {
                selectTab(0, true);
                String url = deepLink.getUrl();
                // Only http and https addresses are opened; others are dropped and the link is
                // still cleared.
                if (url != null && url.startsWith("http")) {
                    WebPageFragment webFragment = WebPageFragment.newInstance();
                    webFragment.initialUrl = url;
                    webFragment.pageTitle = "";
                    addFragmentOnTopWithFade(webFragment, true);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }
            case LOGIN: {
                selectTab(0, true);
                String url = deepLink.getUrl();
                if (url != null && url.startsWith("http")) {
                    // The stored userIdv9 preference decides whether the user counts as logged in;
                    // without it the URL waits in pendingStreamUrl and onActivityResult opens it
                    // after LoginActivity returns with request 1234.
                    if (app.prefs.contains("userIdv9")) {
                        AppLog.d("AUTH User logged in, so go straight to the web page");
                        WebPageFragment webFragment = WebPageFragment.newInstance();
                        webFragment.initialUrl = url;
                        webFragment.pageTitle = "";
                        addFragmentOnTopWithFade(webFragment, true);
                    } else {
                        AppLog.d("AUTH User not logged in, so log in first and then redirect to web page");
                        app.pendingStreamUrl = url;
                        Intent loginIntent = new Intent(hostActivity, LoginActivity.class);
                        loginIntent.putExtra("fromSettings", true);
                        startActivityForResult(loginIntent, 1234);
                    }
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            }
            case BRAND:
                selectTab(0, true);
                if (app.isAggregatorApp()) {
                    String stationBrandCode = deepLink.segment1;
                    addFragmentOnTop(BrandStationsFragment.newInstance(stationBrandCode), false);
                    // segment2 also stacks the brand's shows page over the brand stations page,
                    // passing the station id of every station of that brand.
                    if (deepLink.segment2 != null) {
                        ArrayList<StationListItem> stationListItems = app.appStationsFeed.getStationsByBrand(stationBrandCode);
                        ArrayList<Integer> stationIds = new ArrayList<>();
                        for (StationListItem stationListItem : stationListItems) {
                            stationIds.add(stationListItem.stationId);
                        }
                        BrandShowsFragment brandShowsFragment = new BrandShowsFragment();
                        Bundle args = new Bundle();
                        args.putString("stationBrandCode", stationBrandCode);
                        args.putIntegerArrayList("brandStationIds", stationIds);
                        brandShowsFragment.setArguments(args);
                        addFragmentOnTop(brandShowsFragment, false);
                    }
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case PREMIUM:
                selectTab(0, true);
                if (app.isPremiumEnabled()) {
                    showPremiumDelayed(2000);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case EVENT: {
                final String eventId = deepLink.segment1;
                final VideoEventItem event = VideoManager.getInstance().getEvent(eventId);
                // Playable only when the event is live and, if it requires login, the user is
                // logged in.
                final boolean canPlay = event != null && event.isLive() && (!event.isLoginRequired || app.isUserLoggedIn());

                if (event == null || event.isExpired()) {
                    Toast.makeText(this, app.getLocalizedString("video_event_expired"), Toast.LENGTH_LONG).show();
                } else {
                    // Only a play segment with a playable event opens the player; any other link
                    // to a valid event opens the event page, and an unknown or expired event only
                    // shows a toast.
                    if (deepLink.segment2 != null && deepLink.segment2.equals("play") && canPlay) {
                        Intent intent = new Intent(hostActivity, VideoPlayerActivity.class);
                        intent.putExtra("videoEventItem", event);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, VideoEventActivity.class);
                        intent.putExtra("videoEventItem", event);
                        startActivity(intent);
                    }
                }
                // Home is selected in every case, after any video screen was started.
                selectTab(0, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            }
            case ALEXA_FLOW:
                // Cleared before the early return, so a status of 0 still discards the link.
                DeepLinkManager.getInstance().clearLink();
                if (AlexaManager.getInstance().status == 0) {
                    return;
                }
                if (app.isUserLoggedIn()) {
                    startActivity(AlexaManager.getInstance().createIntent(this));
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("fromSettings", true);
                    loginIntent.putExtra("alexaReasonText", app.getLocalizedString("alexa_user_login_reason_message"));
                    startActivityForResult(loginIntent, 1234);
                }
                selectTab(0, true);
                break;
            default:
                break;
        }
    }

    /**
     * Slides the banner down from one banner height above its place over 500 ms and keeps the end
     * position; a MultiActionTask is posted with a delay equal to that duration.
     */
    public void showGdprConsent(final View gdprConsentBanner) {
        AppLog.d("GDPR showGdprConsent()");
        final TranslateAnimation animate = new TranslateAnimation(0, 0, -gdprConsentBanner.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        new Handler().postDelayed(new MultiActionTask(gdprConsentBanner, 0), 500);
        gdprConsentBanner.startAnimation(animate);
    }

    /**
     * Makes the banner visible for the animation, then slides it up by its own height over 500 ms;
     * GdprHideAnimationListener receives the banner and handles the end.
     */
    public void hideGdprConsent(View gdprConsentBanner) {
        gdprConsentBanner.setVisibility(View.VISIBLE);
        final TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -gdprConsentBanner.getHeight());
        animate.setDuration(500);
        animate.setAnimationListener(new GdprHideAnimationListener(gdprConsentBanner));
        gdprConsentBanner.startAnimation(animate);
    }
}
