/*
 * Shows the current radio station or on-demand episode in a player bar, drives its play, pause and
 * stop buttons, and sends station changes through location permission, region and login checks.
 * onResume finds the controls layout, registers with the app's station and now-playing feeds and
 * starts a five-second network poll, and onPause removes the observers and stops the poll. Feed
 * changes arrive through update and player events through audioEventReceived, and both lead to
 * updateNowPlaying and updatePlayStopButtons. An empty on-demand playlist puts every drawing path
 * into radio mode. A hidden web view can load a login page with the user's authorization header
 * and reports the first finished page once.
 */
package app.playbar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.bratebex.listen.controller.activity.StationMoreActivity;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.google.android.material.snackbar.Snackbar;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication;

import app.api.AnalyticsTracker;
import app.api.ApiUrls;
import app.api.ChromecastDialogFactory;
import app.ondemand.AudioEventListener;
import app.util.AppHelpers;
import base.BaseActivity;
import device.DeviceInfo;
import imageloading.ImageLoader;
import imageoptions.ImageOptions;
import permissions.PermissionUtil;

import java.util.HashMap;
import java.util.Objects;
import java.util.Observable;

/**
 * Implements AudioEventListener so player events reach audioEventReceived, and receives feed
 * changes through update as an observer of the application's feeds.
 */
public class PlayerActivity extends BaseActivity implements AudioEventListener {

    /**
     * Set to this instance in onResume and cleared in onPause.
     */
    public static PlayerActivity current;

    /**
     * Null until onCreate finds the application initialized; most methods check it first and do
     * nothing while it is null.
     */
    public ListenMainApplication listenApp;
    /**
     * Set in onResume from lytControls; updateNowPlaying and updatePlayStopButtons return without
     * drawing while it is null.
     */
    public RelativeLayout controlsLayout;

    /**
     * Last connection state seen by networkChecker. It starts true and is reset from the device in
     * onResume, so the snackbar only appears on a change from connected to disconnected.
     */
    public boolean networkConnected = true;
    /**
     * Non-null only while the offline snackbar is showing; cleared on reconnection and in onPause.
     */
    public Snackbar networkSnackbar;

    /**
     * Counts location as granted once a request has been recorded in prefs, even when the system
     * has not granted it. Example: permission denied but RequestedLocationPermission stored as
     * true returns true, so callers go ahead instead of asking again. Returns false when onCreate
     * ended early and listenApp is null.
     */
    public final boolean hasLocationPermission() {
        if (listenApp != null) {
            boolean has = PermissionUtil.isGranted(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!has) {
                boolean requestedPermission = listenApp.prefs.readBoolean("RequestedLocationPermission");
                if (requestedPermission)
                    has = true;
            }
            return has;
        } else
            return false;
    }

    /**
     * Same rule as hasLocationPermission, for notifications: a stored
     * RequestedNotificationPermission flag counts as granted.
     */
    public final boolean hasNotificationPermission() {
        if (listenApp != null) {
            boolean has = PermissionUtil.isGranted(hostActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            if (!has) {
                boolean requestedPermission = listenApp.prefs.readBoolean("RequestedNotificationPermission");
                if (requestedPermission)
                    has = true;
            }
            return has;
        } else
            return false;
    }

    /**
     * Reads the enable flag from the global config. When a route menu item exists, it attaches the
     * cast framework to the menu and gives the route button the app's dialog factory.
     */
    public final void setupChromecastButton(Menu menu) {
        // Enabled only when the key is present and its value equals true, ignoring case: TRUE
        // enables casting, while yes or 1 leaves it off.
        chromecastEnabled = listenApp.globalConfigFeed.hasValue(ApiUrls.appCode, "chromecastEnabled") &&
                listenApp.globalConfigFeed.getValue(ApiUrls.appCode, "chromecastEnabled").equalsIgnoreCase("true");
        AppLog.d(String.format("CC chromecastEnabled: %s", chromecastEnabled));

        if (chromecastEnabled && menu.findItem(R.id.media_route_menu_item) != null) {
            AppLog.d("CC chromecastEnabled && menu.findItem(com.renvolia.framework.R.id.media_route_menu_item) != null");
            AimChromecast.getInstance().setupMenu(menu);

            ((MediaRouteButton) menu.findItem(R.id.media_route_menu_item).getActionView()).setDialogFactory(new ChromecastDialogFactory());
        }
    }

    /**
     * Polls connectivity and reschedules itself on every run, so one post keeps it going until
     * onPause removes the callback.
     */
    public Runnable networkChecker = new Runnable() {

        public void run() {
            if (listenApp != null) {
                boolean isNetworkConnected = DeviceInfo.isNetworkConnected(PlayerActivity.this);

                // The snackbar is built only on the step from connected to disconnected. Later
                // offline polls find networkConnected already false, so they add no further
                // snackbars.
                if (!isNetworkConnected && networkConnected) {
                    String message = listenApp.getLocalizedString("network_error");
                    networkSnackbar = Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_INDEFINITE);
                    networkSnackbar.setActionTextColor(Color.WHITE);
                    networkSnackbar.setAction(listenApp.getLocalizedString("ok"), new SnackbarActionListener(PlayerActivity.this));
                    networkSnackbar.show();
                } else if (isNetworkConnected && networkSnackbar != null) {
                    networkSnackbar.dismiss();
                    networkSnackbar = null;
                }

                // Stored after the comparison so the next run treats this poll as the previous
                // state.
                networkConnected = isNetworkConnected;
                // Rescheduling sits inside the listenApp check, so the poll stops for good once
                // listenApp is null.
                scheduleNetworkCheck(PlayerActivity.this);
            }
        }
    };

    /**
     * Removes any pending check before posting a new one. Calls from onResume and from the checker
     * itself therefore leave at most one check queued, 5000 ms ahead. Does nothing when the
     * inherited handler is null.
     */
    public static void scheduleNetworkCheck(PlayerActivity activity) {
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.networkChecker);
            activity.handler.postDelayed(activity.networkChecker, 5000);
        }
    }

    // AUTH
    public boolean authPageLoaded = false;

    /**
     * Keeps every http link inside the hidden web view and marks the first finished page, which is
     * what triggers onAuthComplete.
     */
    public final class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            AppLog.d(String.format("AUTH shouldOverrideUrlLoading(view, %s)", url));

            // Any URL containing http, https included, is reloaded here with headers. Other URLs
            // are neither loaded nor passed on, because the method returns true either way.
            if (url.contains("http")) {
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("APP_VIEW", "true");

                // AUTH add Authorization header if available and the page is on the login host
                String xAuthToken = listenApp.getXAuthorization();

                // The token is sent only to the configured login host, so links to other hosts
                // load without it.
                if (xAuthToken != null && isLoginHost(url)) {
                    AppLog.d("AUTH Adding Authorization header");
                    headerMap.put("Authorization", xAuthToken);
                }

                webView.loadUrl(url, headerMap);
            }

            // Returning true tells the web view that this client handled the URL, so the view does
            // not also load it without the headers.
            return true;
        }

        /**
         * Compares only hosts, ignoring scheme, path and letter case, so a host that differs from
         * the login host only in case matches. A missing config value, a null URL or a URL without
         * a host gives false.
         */
        private boolean isLoginHost(String url) {
            String loginUrl = listenApp.globalConfigFeed.getValue("all", "hiddenWebViewLoginUrl");
            if (loginUrl == null || url == null)
                return false;
            String loginHost = Uri.parse(loginUrl).getHost();
            String host = Uri.parse(url).getHost();
            return loginHost != null && host != null && loginHost.equalsIgnoreCase(host);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            AppLog.d(String.format("AUTH onPageFinished(view, %s)", url));

            // authPageLoaded makes onAuthComplete run once per activity instance, even when
            // redirects finish several pages.
            if (!authPageLoaded) {
                authPageLoaded = true;
                onAuthComplete();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Errors are only logged; they neither retry nor mark the page as loaded.
            AppLog.w("AUTH Error: " + error.toString());
        }
    }

    /**
     * Loads the configured login URL in the hidden web view with the authorization header. Does
     * nothing when no token is available or the layout has no webHidden view. The work is posted
     * with runOnUiThread, so the view is set up on the UI thread.
     */
    public final void loadHiddenWebView() {
        AppLog.d("AUTH loadHiddenWebView()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AUTH add Authorization header if available
                String xAuthToken = listenApp.getXAuthorization();
                // Without a token nothing loads, so onAuthComplete never fires.
                if (xAuthToken == null)
                    return;

                final WebView webView = findViewById(R.id.webHidden);
                if (webView != null) {
                    WebSettings webSettings = webView.getSettings();
                    // AUTH enable java script and dom storage for local storage support
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    // Installed before loadUrl, so redirects from the first page already pass
                    // through the header logic.
                    webView.setWebViewClient(new AuthWebViewClient());
                    HashMap<String, String> headerMap = new HashMap<>();
                    headerMap.put("APP_VIEW", "true");
                    AppLog.d("AUTH Adding Authorization header");
                    headerMap.put("Authorization", xAuthToken);
                    String loginUrl = listenApp.globalConfigFeed.getValue("all", "hiddenWebViewLoginUrl");
                    AppLog.d("AUTH hiddenWebViewLoginUrl: " + loginUrl);
                    webView.loadUrl(loginUrl, headerMap);
                }
            }
        });
    }

    /**
     * Empty hook, run once from AuthWebViewClient.onPageFinished.
     */
    public void onAuthComplete() {
        // Called once the hidden login page has finished loading
    }

    /**
     * Plays the station held in listenApp.pendingStation through changeStation and then clears the
     * field; does nothing when no station is pending.
     */
    public final void startPendingStation() {
        Objects.toString(listenApp.pendingStation);

        if (listenApp.pendingStation != null) {
            changeStation(listenApp.pendingStation, null);
            listenApp.pendingStation = null;
        }
    }

    /**
     * If permission already counts as granted, starts the pending station at once. Otherwise it
     * records the request flag first, so hasLocationPermission returns true from then on and this
     * dialog appears only on the first call. The positive button hands over to the application's
     * permission request and the negative button goes to a dismiss listener.
     */
    public final void requestLocationPermission() {
        if (hasLocationPermission()) {
            startPendingStation();
        } else {
            // Committed before the dialog opens, so the flag is saved whatever the user answers.
            listenApp.prefs.putBoolean("RequestedLocationPermission", true);
            listenApp.prefs.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ListenDialogTheme);
            builder.setTitle(listenApp.getLocalizedString("location_permission_dialog_title"));
            builder.setMessage(listenApp.getLocalizedString("NSLocationWhenInUseUsageDescription"));
            builder.setPositiveButton(listenApp.getLocalizedString("location_permission_dialog_ok"), new PermissionDialogListener(PlayerActivity.this));
            builder.setNegativeButton(listenApp.getLocalizedString("location_permission_dialog_cancel"), new app.playbar.DialogDismissListener(PlayerActivity.this));
            builder.create().show();
        }
    }

    /**
     * Clears the pending station, so cancelling leaves nothing to start later.
     */
    private final class DialogDismissListener implements DialogInterface.OnClickListener {

        private PlayerActivity activity;

        DialogDismissListener(PlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            if (activity.listenApp != null) {
                activity.listenApp.pendingStation = null;
            }
        }
    }

    /**
     * Asks the application to request location permission for this activity and leaves the pending
     * station set.
     */
    private final class PermissionDialogListener implements DialogInterface.OnClickListener {

        private PlayerActivity activity;

        PermissionDialogListener(PlayerActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialogInterface, int which) {
            AppLog.d("PermissionDialogListener() pendingStation: " + listenApp.pendingStation);

            if (listenApp != null)
                listenApp.requestLocationPermission(activity);
        }
    }

    /**
     * Opens the system wireless settings screen from the snackbar's action.
     */
    private final class SnackbarActionListener implements View.OnClickListener {

        Activity activity;

        SnackbarActionListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            if (activity != null) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Only forwards to the base class; results for the request codes started in this class are not
     * handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Consumes every item; only the home button finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    /**
     * If the application is missing or not yet initialized, returns right after super. That leaves
     * listenApp null and nothing registered, and later methods check for this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mainApplication == null || !mainApplication.initialized)
            return;

        listenApp = (ListenMainApplication) MainApplication.instance;

        View nowPlayingButton = findViewById(R.id.btnNowPlaying);

        if (nowPlayingButton != null)
            nowPlayingButton.setContentDescription(listenApp.getAccessibilityString("access_playbar_button", "access_suffix_button"));

        // The clear-stack broadcast is registered as not exported, so it can only come from inside
        // the app; onDestroy unregisters it.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        ContextCompat.registerReceiver(this, activityStackReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Initialise player toolbar images
        pauseIcon = R.drawable.pause_small_button;
        stopIcon = R.drawable.stop_small_button;
        playIcon = R.drawable.play_small_button;

        // Failures in cast setup are swallowed, so the screen still opens without casting.
        try {
            chromecastEnabled = listenApp.globalConfigFeed.hasValue(ApiUrls.appCode, "chromecastEnabled") &&
                    listenApp.globalConfigFeed.getValue(ApiUrls.appCode, "chromecastEnabled").equalsIgnoreCase("true");
            AppLog.d("CC chromecastEnabled: " + chromecastEnabled);

            if (chromecastEnabled) {
                // Observes the cast framework only when the feature is enabled and the framework
                // reports itself available.
                if (AimChromecast.getInstance().isAvailable()) {
                    AimChromecast.getInstance().addObserver(this);
                }
            }
        } catch (Exception e) {
        }

        // Lets the window draw the status bar background, so it can take the app's primary colour.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(listenApp.getPrimaryColor());

        // Register this activity
        listenApp.registerActivity(this);
        // Registered with the cast framework whatever the enable flag says; onDestroy removes it.
        AimChromecast.getInstance().addActivity(this);
    }

    /**
     * Replaces whatever super added with the empty menu, so this screen shows no menu items of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.clear();
        getMenuInflater().inflate(R.menu.empty_menu, menu);

        return true;
    }

    /**
     * Undoes the registrations from onCreate. The catch absorbs the failure when onCreate returned
     * early and nothing was registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            listenApp.unregisterActivity(this);
            AimChromecast.getInstance().removeActivity(this);
            unregisterReceiver(activityStackReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * On the clear-stack broadcast, every screen holding this receiver finishes itself unless it
     * belongs to the main activity class.
     */
    public BroadcastReceiver activityStackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (hostActivity.getClass() != listenApp.getMainActivityClass()) {
                finish();
            }
        }
    };

    /**
     * Back pops a fragment while more than one is on the back stack and finishes the activity
     * otherwise, so the last fragment is never popped into an empty screen. Example: two entries
     * pop to one, and one entry finishes. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Undoes what onResume set up: the feed observers, the current pointer, the network poll and
     * any offline snackbar. Exceptions are swallowed, so a null listenApp or handler ends the
     * cleanup at that step.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            listenApp.currentStationFeed.deleteObserver(this);
            current = null;

            listenApp.nowPlayingFeed.deleteObserver(this);
            listenApp.appStationsFeed.deleteObserver(this);
            listenApp.stoppedNowPlayingFeed.deleteObserver(this);

            handler.removeCallbacks(networkChecker);
            if (networkSnackbar != null) {
                networkSnackbar.dismiss();
                networkSnackbar = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Without location permission the tap does not play. The current station is held as pending
     * and the permission flow takes over, which can start it later through startPendingStation.
     */
    @Override
    public void onPlayStopButtonListener(View view) {
        if (listenApp != null) {
            if (hasLocationPermission()) {
                super.onPlayStopButtonListener(view);
            } else {
                listenApp.pendingStation = listenApp.currentStation;
                requestLocationPermission();
            }
        }
    }

    /**
     * When on-demand audio is neither playing nor paused, stops playback and starts the playlist
     * from index 0; otherwise it toggles pause and resume. Example: after an episode ends, a tap
     * replays from the first item, not from playlistIndex.
     */
    public void onPodcastPlayStopButtonListener(View view) {
        AppLog.d("NOW onPodcastPlayStopButtonListener()");
        if (mainApplication != null) {
            AppLog.d("NOW isOnDemandPlaying(): " + mainApplication.isOnDemandPlaying());
            AppLog.d("NOW isOnDemandPaused(): " + mainApplication.isOnDemandPaused());
            AppLog.d("NOW playlistIdx: " + listenApp.playlistIndex);

            if (!mainApplication.isOnDemandPlaying() && !mainApplication.isOnDemandPaused()) {
                mainApplication.stopOnDemandPlayback();
                mainApplication.playOnDemand(0);
            } else {
                mainApplication.pauseResumeOnDemand();
            }
        }
    }

    /**
     * Acts only for HLS stations once permission counts as granted. It stops while playing,
     * resumes from PAUSED and starts in any other state. A non-HLS station ignores the tap.
     */
    public void onRadioPlayStopButtonListener(View view) {
        if (listenApp != null) {
            if (hasLocationPermission()) {
                if (StationManager.getInstance().isHls()) {
                    if (listenApp.isPlaying()) {
                        listenApp.stopPlayback();
                    } else if (listenApp.lastPlayerState == StreamingApplication.PlayerState.PAUSED) {
                        listenApp.resumePlayback();
                    } else {
                        listenApp.startPlayback();
                    }
                }
            } else {
                listenApp.pendingStation = listenApp.currentStation;
                requestLocationPermission();
            }
        }
    }

    /**
     * Rebuilds everything onPause removed. Errors in the view and feed setup are swallowed, but
     * the network check after the try still runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        current = this;

        try {
            tintControls();
            // Must be set before updateNowPlaying, which returns at once while controlsLayout is
            // null.
            controlsLayout = findViewById(R.id.lytControls);

            listenApp.currentStationFeed.addObserver(this);
            updateNowPlaying();

            // Show/hide radio/podcast controls
            RelativeLayout podcastControls = findViewById(R.id.lytPodcastControls);
            RelativeLayout radioControls = findViewById(R.id.lytRadioControls);
            RelativeLayout radioSeekableControls = findViewById(R.id.lytRadioSeekableControls);

            // On-demand playback shows only the podcast controls. Otherwise HLS stations get the
            // seekable controls and other stations the plain radio controls, each hiding the
            // other.
            if (podcastControls != null && radioControls != null) {
                if (mainApplication.isOnDemandPlaying()) {
                    podcastControls.setVisibility(View.VISIBLE);
                    radioControls.setVisibility(View.GONE);
                    radioSeekableControls.setVisibility(View.GONE);
                } else {
                    podcastControls.setVisibility(View.GONE);
                    radioControls.setVisibility(View.VISIBLE);
                    radioControls.setVisibility(StationManager.getInstance().isHls() ? View.GONE : View.VISIBLE);
                    radioSeekableControls.setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                }
            }

            // While stopped, now-playing text comes from the app station feed for app stations and
            // from the stopped feed for others; the delete before the add leaves one registration.
            if (!listenApp.isPlaying()) {
                // Register for nowPlaying updates
                if (listenApp.isCurrentStationAppStation2()) {
                    listenApp.appStationsFeed.deleteObserver(this);
                    listenApp.appStationsFeed.addObserver(this);
                } else {
                    listenApp.stoppedNowPlayingFeed.addObserver(this);
                }
            }

            // Set player buttons
            if (mainApplication.isPlaying() && (mainApplication.streamingBinder == null || !mainApplication.streamingBinder.isOnDemand)) {
                // Live playback writes lastPlayerState, which the radio branch of
                // updatePlayStopButtons reads; on-demand playback writes playerState instead.
                listenApp.lastPlayerState = StreamingApplication.PlayerState.PLAYING;
                updatePlayStopButtons(listenApp.lastPlayerState);
            } else if (mainApplication.isOnDemandPlaying() && !mainApplication.isOnDemandPaused()) {
                listenApp.playerState = StreamingApplication.PlayerState.PLAYING;
                updatePlayStopButtons(listenApp.playerState);
            }
        } catch (Exception e) {
        }

        // Register network checker
        networkConnected = DeviceInfo.isNetworkConnected(PlayerActivity.this);
        // networkConnected is read from the device just before the poll starts. If the device is
        // already offline on resume, no snackbar appears until the connection returns and drops
        // again.
        scheduleNetworkCheck(PlayerActivity.this);
    }

    /**
     * Updates from the stopped now-playing, app station and current station feeds all redraw the
     * bar; super handles the rest.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (listenApp != null) {
            // Custom observable handling
            if (observable == listenApp.stoppedNowPlayingFeed) {
                AppLog.d("observable == listenApp.nowPlayingStoppedFeed");
                updateNowPlaying();
            } else if (observable == listenApp.appStationsFeed) {
                AppLog.d("observable == listenApp.appStationsFeed");
                updateNowPlaying();
            } else if (observable == listenApp.currentStationFeed) {
                AppLog.d("observable == listenApp.currentStationFeed");
                updateNowPlaying();
            }
        }
    }

    /**
     * Waits millis on the main looper, then opens the premium screen with a slide-up transition if
     * at least one premium package exists. With none, it shows the purchase error text with
     * #ERROR_CODE# replaced by No packages. Example: 0 packages gives the toast, and 3 open the
     * screen.
     */
    public final void showPremiumDelayed(int millis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                try {
                    if (RevenueCatManager.getInstance().countPremiumPackages() > 0) {
                        startActivity(new Intent(hostActivity, PremiumActivity.class));
                        overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
                    } else {
                        Toast.makeText(hostActivity, listenApp.getLocalizedString("rc_purchase_error").replace("#ERROR_CODE#", "No packages"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                    // Fail silently if activity isn't ready etc
                }
            }
        }, millis);
    }

    /**
     * Finishes the activity through its exit transition when one is set.
     */
    public void dismissScreen() {
        finishAfterTransition();
    }

    /**
     * Rebuilds the app's main screen and passes the destination along; changeStation posts it to
     * the UI thread after a new station starts.
     */
    final class ShowMainTask implements Runnable {
        private PlayerActivity activity;
        private String destination;

        ShowMainTask(PlayerActivity activity, String destination) {
            this.activity = activity;
            this.destination = destination;
        }

        public void run() {
            if (destination != null)
                listenApp.recreateWithDestination(destination, null);
            else
                listenApp.recreateWithDestination(null, null);
        }
    }

    /**
     * Holds an in-stream break's duration, type and payload, and opens the inStream screen with
     * them.
     */
    final class InStreamLaunchTask implements Runnable {
        String duration, instreamType, instreamPayload;
        PlayerActivity playerActivity;

        InStreamLaunchTask(PlayerActivity playerActivity, String duration, String instreamType, String instreamPayload) {
            this.duration = duration;
            this.instreamType = instreamType;
            this.instreamPayload = instreamPayload;
            this.playerActivity = playerActivity;
        }

        public void run() {
            try {
                // The key and value arrays pair by index: payload, then type, then duration.
                startActivity("inStream", new String[] { "payload", "type", "duration" }, new String[] { instreamPayload, instreamType, duration });
                overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
            } catch (Exception e) {
                // Fail silently
            }
        }
    }

    /**
     * Ignored until the application is configured and initialized. Button state follows every
     * event, but feed observers and in-stream launches react only to live and live-seekable
     * events.
     */
    @Override
    public void audioEventReceived(AudioEvent audioEvent) {
        if (listenApp != null && listenApp.appConfigured && listenApp.initialized) {
            // Update player play/stop buttons
            updatePlayStopButtons(audioEvent.state);

            if (audioEvent.type == AudioEvent.AudioType.LIVE
                    || audioEvent.type == AudioEvent.AudioType.LIVE_SEEKABLE) {
                switch (audioEvent.state) {
                    // While live audio plays, now-playing is observed from the stopped feed and no
                    // longer from the app station feed.
                    case PLAYING:
                        listenApp.appStationsFeed.deleteObserver(this);
                        listenApp.stoppedNowPlayingFeed.addObserver(this);
                        break;

                    // On stop, the observers switch the same way as in onResume's stopped case,
                    // and the bar redraws at once.
                    case STOPPED:
                        if (listenApp.isCurrentStationAppStation2()) {
                            listenApp.appStationsFeed.deleteObserver(this);
                            listenApp.appStationsFeed.addObserver(this);
                            listenApp.stoppedNowPlayingFeed.deleteObserver(this);
                        } else {
                            listenApp.appStationsFeed.deleteObserver(this);
                            listenApp.stoppedNowPlayingFeed.addObserver(this);
                        }

                        updateNowPlaying();
                        break;

                    case METADATA:
                        AppLog.d("metadata: " + audioEvent.data.getString("metadata"));

                        // Parse the metadata in AppHelpers
                        HashMap<String, String> metadata = AppHelpers.parseIcyMetadata(audioEvent.data.getString("metadata"));
                        String duration = metadata.get("durationMilliseconds");
                        String instreamType = metadata.get("insertionType");
                        String instreamPayload = metadata.get("oblenoContext");
                        if (MainApplication.inStreamAdsEnabled && duration != null && instreamType != null && instreamPayload != null)
                            runOnUiThread(new app.playbar.InStreamLaunchTask(this, duration, instreamType, instreamPayload));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Redraws the now-playing part of the bar. The work is posted to controlsLayout so it runs on
     * the UI thread, and nothing happens before onResume has found the layout. Errors inside are
     * swallowed.
     */
    public void updateNowPlaying() {
        AppLog.d("updateNowPlaying()");

        if (controlsLayout == null)
            return;

        controlsLayout.post(new Runnable() {

            public void run() {
                try {
                    if (listenApp != null && mainApplication != null) {
                        ImageView stationImage = controlsLayout.findViewById(R.id.imgStation);
                        ImageView nowPlayingImage = controlsLayout.findViewById(R.id.imgNowPlaying);

                        // Station specific stuff
                        ImageView imgSpeaker = controlsLayout.findViewById(R.id.imgSpeaker);
                        TextView txtTitle = controlsLayout.findViewById(R.id.txtNowPlayingLine1);
                        TextView txtMessage = controlsLayout.findViewById(R.id.txtNowPlayingLine2);

                        // Show/hide podcast/radio layouts based on whether OD is playing
                        if (listenApp.onDemandPlaylist.size() == 0) {
                            // Radio
                            if (listenApp.currentStation != null) {
                                // Radio with a station: hides the no-station panel and picks the
                                // seekable or plain radio controls by HLS, as onResume does.
                                controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.GONE);
                                controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(StationManager.getInstance().isHls() ? View.GONE : View.VISIBLE);
                                controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                                controlsLayout.findViewById(R.id.lytPodcastControls).setVisibility(View.GONE);

                                // The pulsing speaker shows only for live stations.
                                imgSpeaker.setVisibility(StationManager.getInstance().isLive() ? View.VISIBLE : View.GONE);
                                imgSpeaker.setImageResource(R.drawable.anim_live_pulse_white);

                                // Calling setVisible with restart set to true begins the frame
                                // sequence from its first frame before start runs it.
                                AnimationDrawable frameAnimation = (AnimationDrawable) imgSpeaker.getDrawable();
                                frameAnimation.setVisible(true, true);
                                frameAnimation.start();

                                stationImage.setVisibility(View.VISIBLE);

                                StationListItem currentStationListItem = listenApp.currentStationFeed.getStationListItem(listenApp.currentStation.getId());
                                // Overcome lack of updating of the currentStationFeed
                                if (listenApp.isCurrentStationAppStation2())
                                    currentStationListItem = listenApp.appStationsFeed.getStationListItem(listenApp.currentStation.getId());
                                // The second line and the main image fall back in order: the
                                // now-playing item, then the station list item, then the station's
                                // own hero image and description. Example: a now-playing item with
                                // track info but no small event image uses the hero image with
                                // that track info.
                                NowPlayingItem nowPlayingItem = listenApp.getNowPlayingItem();

                                String mainLogoUrl = null;
                                String line2 = null;

                                AppLog.d("stationListenBarLogo: " + listenApp.currentStation.getLogoUrl());
                                ImageLoader.with(PlayerActivity.this).load(listenApp.currentStation.getLogoUrl()).placeholder(ImageOptions.defaults()).into(stationImage);

                                if (nowPlayingItem != null) {
                                    mainLogoUrl = nowPlayingItem.eventImageUrlSmall != null ? nowPlayingItem.eventImageUrlSmall : listenApp.currentStation.getHeroUrl();
                                    line2 = nowPlayingItem.getTrackInfo() != null ? nowPlayingItem.getTrackInfo() : listenApp.currentStation.getDescription();
                                } else if (currentStationListItem != null) {
                                    mainLogoUrl = currentStationListItem.getShowImageUrl() != null ? currentStationListItem.getShowImageUrl() : listenApp.currentStation.getHeroUrl();
                                    line2 = currentStationListItem.getShowInfo();
                                } else {
                                    mainLogoUrl = listenApp.currentStation.getHeroUrl();
                                    line2 = listenApp.currentStation.getDescription();
                                }

                                // The image and both text lines change only when the second line
                                // differs from what is shown, so an unchanged track does not
                                // reload the image or restart the marquee. A null line2 always
                                // redraws.
                                if (line2 == null || !line2.equals(txtMessage.getText().toString())) {
                                    if (mainLogoUrl != null) {
                                        final ImageOptions options = ImageOptions.defaults();
                                        ImageLoader.with(PlayerActivity.this).load(mainLogoUrl).placeholder(options).into(nowPlayingImage);
                                    }

                                    txtTitle.setText(listenApp.getStationDisplayName());
                                    txtTitle.setSelected(true); // Marquee text

                                    txtMessage.setText(line2);
                                    txtMessage.setSelected(true); // Marquee text
                                }

                                // Asks the application to refresh now-playing data on every radio
                                // redraw.
                                listenApp.refreshNowPlaying();
                            } else {
                                // No current station: the bar shows the localized no-station
                                // message on the brand background colour.
                                imgSpeaker.setVisibility(View.GONE);

                                controlsLayout.findViewById(R.id.lytNoStation).setBackgroundColor(listenApp.getBrandBackgroundColor());
                                controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.VISIBLE);
                                TextView textView = controlsLayout.findViewById(R.id.txtNoStationInfo);
                                textView.setText(listenApp.getLocalizedString("main_playbar_no_station"));
                            }
                        } else {
                            // Podcast
                            imgSpeaker.setVisibility(View.GONE);
                            // Podcast mode: only the podcast controls and the episode image show,
                            // and the station logo is hidden.
                            controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytPodcastControls).setVisibility(View.VISIBLE);

                            stationImage.setVisibility(View.GONE);

                            // The item at playlistIndex supplies the image, title and description.
                            // An item without an image falls back to the hero image of the station
                            // named by deepLinkDefaultStation in the global config.
                            OnDemandItem item = listenApp.onDemandPlaylist.get(listenApp.playlistIndex);
                            if (item != null) {
                                if (item.imageUrl != null)
                                    ImageLoader.with(PlayerActivity.this).load(item.imageUrl).placeholder(ImageOptions.defaults()).into(nowPlayingImage);
                                else
                                    ImageLoader.with(PlayerActivity.this).load(listenApp.initFeed.getStation(listenApp.globalConfigFeed.getValue(ApiUrls.appCode, "deepLinkDefaultStation")).getHeroUrl()).placeholder(ImageOptions.defaults()).into(nowPlayingImage);

                                txtTitle.setText(item.title);

                                txtMessage.setText(item.description);
                                txtMessage.setSelected(true); // Marquee text
                            }
                        }

                        // Both modes end by syncing the buttons from playerState and applying the
                        // station colour again.
                        updatePlayStopButtons(listenApp.playerState);
                        tintControls();

                    }
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * Sets the play button icon from the player state, posted to controlsLayout like
     * updateNowPlaying. Podcast mode uses the given state and also updates the talkback
     * descriptions. Radio mode ignores the argument, reads listenApp.lastPlayerState and picks the
     * HLS or the plain button and spinner pair.
     */
    public final void updatePlayStopButtons(final StreamingApplication.PlayerState playerState) {
        try {
            if (controlsLayout != null) {
                controlsLayout.post(new Runnable() {

                    public void run() {
                        try {
                            if (listenApp != null) {
                                if (listenApp.onDemandPlaylist.size() > 0) {
                                    final ImageButton btnPlayStop = controlsLayout.findViewById(R.id.btnPodcastPlayerPlayStop);
                                    ProgressBar prgBuffering = controlsLayout.findViewById(R.id.prgPodcastBuffering);

                                    AppLog.d("AUD state: " + playerState.name());
                                    // Update play/stop buttons
                                    switch (playerState) {
                                        case IDLE:
                                        case STOPPED:
                                        case PAUSED:
                                            prgBuffering.setVisibility(View.GONE);
                                            btnPlayStop.setImageResource(playIcon);
                                            btnPlayStop.setContentDescription(getString(R.string.talkback_play_button));
                                            break;
                                        case BUFFERING:
                                            prgBuffering.setVisibility(View.VISIBLE);
                                            btnPlayStop.setImageResource(bufferingIcon);
                                            btnPlayStop.setContentDescription(getString(R.string.talkback_buffering_button));
                                            break;
                                        case PLAYING:
                                        case PROGRESS:
                                            prgBuffering.setVisibility(View.GONE);
                                            btnPlayStop.setImageResource(pauseIcon);
                                            btnPlayStop.setContentDescription(getString(R.string.talkback_pause_button));
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    ImageButton btnPlayStop = controlsLayout.findViewById(R.id.btnPlayerPlayStop);
                                    ProgressBar prgBuffering = controlsLayout.findViewById(R.id.prgBuffering);

                                    if (StationManager.getInstance().isHls()) {
                                        btnPlayStop = controlsLayout.findViewById(R.id.btnRadioPlayerPlayStop);
                                        prgBuffering = controlsLayout.findViewById(R.id.prgRadioBuffering);
                                    }

                                    switch (listenApp.lastPlayerState) {
                                        case IDLE:
                                        case STOPPED:
                                        case PAUSED:
                                            prgBuffering.setVisibility(View.GONE);
                                            btnPlayStop.setImageResource(playIcon);
                                            break;
                                        case BUFFERING:
                                            prgBuffering.setVisibility(View.VISIBLE);
                                            btnPlayStop.setImageResource(bufferingIcon);
                                            break;
                                        // HLS streams can pause, so playing shows the pause icon;
                                        // other streams show the stop icon.
                                        case PLAYING:
                                            prgBuffering.setVisibility(View.GONE);
                                            if (StationManager.getInstance().isHls())
                                                btnPlayStop.setImageResource(pauseIcon);
                                            else
                                                btnPlayStop.setImageResource(stopIcon);
                                            break;

                                        // Any other state, PROGRESS among them, leaves the icon as
                                        // it was.
                                        default:
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception ignored) {
            // Fail silently
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    public final void openRegionSelection(StationItem stationItem, boolean fromSettings) {
        // Opens region selection for the station with request code 1237 and passes the
        // fromSettings extra through unchanged.
        Intent intent = new Intent(hostActivity, RegionActivity.class);
        intent.putExtra("stationId", stationItem.getId());
        intent.putExtra("fromSettings", fromSettings);
        startActivityForResult(intent, 1237);
    }

    /**
     * Opens the station's more screen with request code 1240; onActivityResult only forwards the
     * result to the base class.
     */
    public final void openStationMore(String stationId) {
        Intent intent = new Intent(hostActivity, StationMoreActivity.class);
        intent.putExtra("stationId", stationId);
        startActivityForResult(intent, 1240);
    }

    /**
     * Request code 1241 starts the pending station. Other request codes fall through with no
     * action.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1241:
                // Location request: continue with the pending station whatever the result
                startPendingStation();
                break;
        }
    }

    /**
     * The checks run in this order: location permission, then whether the station is the one
     * already playing, then whether a region is set, then whether login is needed. Whichever check
     * fails first decides the outcome: the permission dialog, the region screen or the login
     * screen. Picking the current station resumes it if stopped and does nothing if it plays.
     */
    public final void changeStation(StationItem newStation, String destination) {
        AppLog.d("LOG changeStation()");
        try {
            // fromSettings stays false here and is only logged.
            boolean fromSettings = false;

            AppLog.d("LOG newStation: " + newStation.toString());
            AppLog.d("LOG fromSettings: " + fromSettings);

            if (listenApp != null) {
                AppLog.d("LOG listenApp.isPlaying(): " + listenApp.isPlaying());

                if (hasLocationPermission()) {
                    // Stations match by id, so a different item object with the same id counts as
                    // the current station.
                    if (listenApp.currentStation == null || !newStation.getId().equals(listenApp.currentStation.getId())) {
                        if (newStation.isLocationSet()) {
                            // metadataPending lets a station that requires login play without one.
                            if ((listenApp.isUserLoggedIn() || !newStation.isLoginRequired()) || listenApp.metadataPending) {
                                // The station is looked up again in initFeed by id, so the feed's
                                // copy is passed to StationManager rather than the item given
                                // here.
                                StationManager.getInstance().setCurrentStation(listenApp.initFeed.getStation(newStation.getId()));

                                listenApp.nowPlayingFeed.clearItem();
                                AnalyticsTracker.getInstance().logEvent("station list", "play", listenApp.currentStation.getId(), 0L);

                                listenApp.updateFeaturedStations();

                                // Save last played station Id
                                listenApp.prefs.putString("lastPlayedStationId", listenApp.currentStation.getId());
                                listenApp.prefs.remove("lastPlayedOd");
                                // A single commit saves both preference changes made just above.
                                listenApp.prefs.commit();

                                // On-demand playback is stopped and the playlist emptied before
                                // the live stream starts. updateNowPlaying and
                                // updatePlayStopButtons treat an empty playlist as radio mode, so
                                // this order decides which controls appear.
                                listenApp.stopOnDemandPlayback();

                                listenApp.clearPlayerState();

                                // Clear any on demand playlist and playlistIndex
                                listenApp.onDemandPlaylist.clear();
                                // playlistIndex goes back to 0, so later on-demand playback starts
                                // at the first item.
                                listenApp.playlistIndex = 0;

                                listenApp.resetPlayback();

                                onStationChanged();
                                // Start new station stream
                                boolean playHQ = StationManager.getInstance().isHq();
                                AppLog.d("HQ/LQ: HQ: " + playHQ);

                                // Both stream URLs go to the player, together with the HQ choice
                                // from StationManager.
                                listenApp.playStation(listenApp.currentStation.getRootAttribute("name"), listenApp.currentStation.getDescription(), listenApp.currentStation.getHqUrl(), listenApp.currentStation.getLqUrl(), playHQ);
                                listenApp.startPlayback();
                                // After playback starts, the main screen is rebuilt with the
                                // destination on the UI thread.
                                runOnUiThread(new app.playbar.ShowMainTask(this, destination));
                            } else {
                                AppLog.d("LOG Start LoginActivity...");
                                // The station is held so it can be started after login; request
                                // code 1234 identifies this login result.
                                listenApp.pendingStation = newStation;
                                Intent intent = new Intent(PlayerActivity.this, LoginActivity.class);
                                intent.putExtra("fromStation", true);
                                intent.putExtra("incentiveText", newStation.getLoginMessage());
                                startActivityForResult(intent, 1234);
                            }
                        } else {
                            AppLog.d("STA1 RegionActivity");
                            // A station whose location is not set goes to region selection, with
                            // fromSettings false.
                            openRegionSelection(newStation, false);
                        }
                    } else if (!listenApp.isPlaying()) {
                        listenApp.startPlayback();
                    }
                } else {
                    // Without permission the station is held as pending, and the permission flow
                    // decides when it starts.
                    listenApp.pendingStation = newStation;
                    requestLocationPermission();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and not rethrown.
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    public final int darkenColor(int color) {
        // Scales only the HSV value by 0.8 and keeps hue and saturation: a colour at value 1.0
        // comes back at 0.8, and black stays black. HSVToColor is called without an alpha, so the
        // result is always opaque.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // Value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Refreshes the station info before colouring the controls background with stationColor, then
     * tints both buffering spinners white with SRC_IN, so only their shape takes the colour.
     */
    public void tintControls() {
        AppLog.d("TIN tint()");
        if (listenApp != null) {
            RelativeLayout lytControls = findViewById(R.id.lytControls);
            if (lytControls != null) {
                listenApp.updateStationInfo();
                lytControls.setBackgroundColor(listenApp.stationColor);
            }

            // Tint radio buffer progress bar
            ProgressBar progressBar = findViewById(R.id.prgBuffering);
            if (progressBar != null && progressBar.getIndeterminateDrawable() != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }

            // Tint podcast buffer progress bar
            ProgressBar progressBar2 = findViewById(R.id.prgPodcastBuffering);
            if (progressBar2 != null && progressBar2.getIndeterminateDrawable() != null) {
                progressBar2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
