/*
 * Application subclass holding the app's global state and running start-up. startInitFeed, always
 * run on the main thread, starts a chain of feeds that update() advances one step per callback:
 * global config, then localisation along with adverts, then the init feed, then the shows feed.
 * startupDone then starts the periodic station feeds and tells the waiting observer, while an
 * error before the shows step ends the run through startupFailed. The remaining methods read
 * config flags, colours and texts from those feeds, keep the sign-in token and device id in prefs,
 * track the current station and now-playing data, and wrap the framework player for live stations
 * and single-item on-demand playlists.
 */
package com.bratebex.listen.controller;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.GlobalConfigFeed;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.LocalisationFeed;
import com.bratebex.listen.model.LogoutFeed;
import com.bratebex.listen.model.NearStationFeed;
import com.bratebex.listen.model.NowPlayingFeed;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.ShowsFeed;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.welredor.WelredorManager;
import app.util.AppLog;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONObject;

import analytics.AnalyticsManager;
import app.api.ApiUrls;
import app.util.AppHelpers;
import device.DeviceInfo;

/**
 * The app's state and services: the start-up feeds (config, then localisation, then the init feed,
 * then the shows), the station lists and now playing, the current station, the sign-in token,
 * premium, colours and texts, and the on-demand playlist.
 */
public class ListenMainApplication extends MainApplication implements Observer {
    public static final int NO_VALUE = -1;
    /** Seconds between reloads of the station lists and of now playing. */
    public static final int STATIONS_INTERVAL = 60;
    public static final int NOW_PLAYING_INTERVAL = 30;

    /**
     * Serializes on-demand items for prefs; fields declared as JSONObject are left out when
     * writing, not when reading.
     */
    private static final Gson ON_DEMAND_GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getDeclaredClass() == JSONObject.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    /**
     * Read by most methods here; null until a station is chosen.
     */
    public StationItem currentStation;
    public StationItem pendingStation;
    /** A web page to open once the listener has signed in. */
    public String pendingStreamUrl;
    /** Keeps the player services running when the main screen closes. */
    public boolean keepServicesRunning = false;
    /**
     * Set by startupDone and cleared by shutdownServices; updateStationInfo starts the current
     * station feed only while it is true.
     */
    public boolean appConfigured = false;
    public boolean metadataPending = false;
    /** A brand name shown in the toolbar in place of the station's. */
    public String brandDisplayName;
    public String appId;
    public String defaultDeviceId;
    /**
     * 0 counts as unset, so getStationColorOrDefault falls back to the primary colour.
     */
    public int stationColor;
    /** Set by the billing side; premium counts only where the init feed enables it. */
    public boolean premiumUser = false;

    public GlobalConfigFeed globalConfigFeed = new GlobalConfigFeed();
    public LocalisationFeed localisationFeed = new LocalisationFeed();
    public InitFeed initFeed = new InitFeed();
    public LogoutFeed logoutFeed = new LogoutFeed();
    public ShowsFeed showsFeed = new ShowsFeed();
    /**
     * Started once start-up is done, with the latest shows.
     */
    public ShowsFeed archiveShowsFeed = new ShowsFeed();
    public StationListFeed appStationsFeed = new StationListFeed();
    public StationListFeed allStationsFeed = new StationListFeed();
    public StationListFeed boxSetStationsFeed = new StationListFeed();
    /**
     * Follows the current station; each start-up resets its URL to null so updateStationInfo
     * restarts it.
     */
    public StationListFeed currentStationFeed = new StationListFeed();
    public NowPlayingFeed nowPlayingFeed = new NowPlayingFeed();
    /**
     * Polled from the server every NOW_PLAYING_INTERVAL seconds; nowPlayingFeed is filled from
     * stream metadata instead.
     */
    public NowPlayingFeed stoppedNowPlayingFeed = new NowPlayingFeed();
    public NearStationFeed nearStationFeed = new NearStationFeed();

    /** Told when a start-up run ends: update(initFeed, initFeed), or the exception. */
    public Observer startupObserver;
    /**
     * True while a start-up run is under way; update() ignores callbacks otherwise, and
     * initialise() will not start a second run.
     */
    public boolean starting = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // ApiUrls fields are static and set before any feed starts, since feed URLs are built from
        // them.
        ApiUrls.platform = "android";
        ApiUrls.appVersion = DeviceInfo.getAppVersion(this, ListenMainApplication.class);
        ApiUrls.baseUrl = getString(R.string.api_base_url);
        ApiUrls.secondaryBaseUrl = getString(R.string.api_secondary_base_url);
        ApiUrls.searchBaseUrl = getString(R.string.api_search_base_url);
        ApiUrls.upcomingBaseUrl = getString(R.string.api_upcoming_base_url);
        ApiUrls.appCode = getString(R.string.app_code);
        // The region code is applied only when one was stored.
        if (prefs.contains("regionCode")) {
            ApiUrls.regionCode = prefs.readString("regionCode");
        }
        appId = getPackageName();
        // putInt takes the value first, then the key. A missing or negative stored count counts as
        // 0, so the first launch stores 1.
        prefs.putInt(Math.max(prefs.readInt("appStarts"), 0) + 1, "appStarts");
        prefs.commit();
        defaultDeviceId = prefs.readString("deviceId");
        // A random id is made once and kept in prefs, so later launches reuse it.
        if (defaultDeviceId == null) {
            defaultDeviceId = UUID.randomUUID().toString();
            prefs.putString("deviceId", defaultDeviceId);
            prefs.commit();
        }
        analytics = new AnalyticsManager(this, globalConfigFeed);
        // initFeed is not observed here; update() attaches it only for its own step.
        globalConfigFeed.addObserver(this);
        localisationFeed.addObserver(this);
        showsFeed.addObserver(this);
        ListeningManager.getInstance().init();
        WelredorManager.getInstance().start(this, defaultDeviceId);
        addAudioEventListener(ListeningManager.getInstance());
    }

    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    /** Brings up the main screen alone; a destination (a brand code) opens there as the brand link. */
    public void recreateWithDestination(String destination, Bundle extras) {
        if (destination != null) {
            // A destination "xyz" becomes the link <url_scheme>brand/xyz.
            DeepLinkManager.getInstance().setLink(Uri.parse(getString(R.string.url_scheme) + "brand/" + destination));
        }
        Intent intent = new Intent(this, getMainActivityClass());
        // CLEAR_TOP closes screens above an existing main screen; NEW_TASK is needed to start an
        // activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }


    /** Loads the start-up feeds; the launch screen (or the main screen, to reload) is told after. */
    public void startInitFeed(final Observer observer) {
        // Feeds and observers are touched only on the main thread; calls from other threads are
        // posted to it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startInitFeed(observer);
                }
            });
            return;
        }
        // Replaces any earlier observer, so only the latest caller hears the result.
        startupObserver = observer;
        // Stays true once any run had an observer.
        launched = launched || observer != null;
        starting = true;
        globalConfigFeed.setUrl(ApiUrls.baseUrl + "config/" + ApiUrls.appCode);
        logoutFeed.setUrl(ApiUrls.baseUrl + "logout");
        // Only the config feed starts here; update() starts each next feed when the previous one
        // reports.
        globalConfigFeed.startFeed();
    }

    @Override
    public void initialise(int flags, String arg) {
        // Already started: answer at once. A run under way will notify listeners when it ends, so
        // no second run starts.
        if (initialized) {
            notifyInitListeners(InitStatus.STATUS_INITIALISED);
        } else if (!starting) {
            startInitFeed(null);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Callbacks outside a start-up run, such as later reloads of these feeds, are ignored.
        if (!starting) {
            return;
        }
        // An exception from the config, localisation or init feed fails start-up. One from the
        // shows feed falls through to startupDone, so start-up still succeeds without shows.
        if (data instanceof Exception && observable != showsFeed) {
            startupFailed((Exception) data);
        } else if (observable == globalConfigFeed) {
            // Config values are read only now that the config feed has loaded.
            inStreamAdsEnabled = configFlag("inStreamAdsEnabled");
            analytics.configureAnalytics();
            aimAdverts.setUrl(ApiUrls.baseUrl + "adverts/" + ApiUrls.appCode);
            aimAdverts.startFeed();
            // The URL uses only the language code, e.g. "en" for an English locale.
            localisationFeed.setUrl(ApiUrls.baseUrl + "localisation/" + Locale.getDefault().getLanguage());
            localisationFeed.startFeed();
        } else if (observable == localisationFeed) {
            // Removing before adding keeps the application registered once, even after earlier
            // runs.
            initFeed.deleteObserver(this);
            initFeed.addObserver(this);
            // The init URL and token are taken as they are at this moment: the last location and
            // the unexpired sign-in.
            initFeed.setUrl(ApiUrls.initUrl(lastLocation(), null));
            initFeed.setAuthorization(getXAuthorization());
            initFeed.startFeed();
        } else if (observable == initFeed) {
            // Detached so the init feed's later reports do not re-enter the chain.
            initFeed.deleteObserver(this);
            showsFeed.setUrl(ApiUrls.showsUrl());
            showsFeed.startFeed();
        } else if (observable == showsFeed) {
            startupDone();
        }
    }

    private void startupDone() {
        starting = false;
        initialized = true;
        // Set before startStationFeeds, since updateStationInfo starts the current station feed
        // only once appConfigured is true.
        appConfigured = true;
        startServices();
        startStationFeeds();
        startFeed(archiveShowsFeed, ApiUrls.latestShowsUrl(), 0);
        updateFeaturedStations();
        notifyInitListeners(InitStatus.STATUS_INITIALISED);
        // The field is cleared before the call, so a run the observer starts from its callback
        // keeps its own observer.
        Observer observer = startupObserver;
        startupObserver = null;
        if (observer != null) {
            // On success both arguments are initFeed; on failure the second is the exception.
            observer.update(initFeed, initFeed);
        }
    }

    private void startupFailed(Exception e) {
        AppLog.w("Start-up failed: " + e);
        starting = false;
        globalConfigFeed.stopFeed();
        localisationFeed.stopFeed();
        initFeed.stopFeed();
        notifyInitListeners(InitStatus.STATUS_FAILED);
        Observer observer = startupObserver;
        startupObserver = null;
        if (observer != null) {
            observer.update(initFeed, e);
        }
    }

    private void startStationFeeds() {
        startFeed(appStationsFeed, ApiUrls.radioStationsBrandUrl(), STATIONS_INTERVAL);
        startFeed(allStationsFeed, ApiUrls.stationListUrl(), STATIONS_INTERVAL);
        startFeed(boxSetStationsFeed, ApiUrls.boxSetStationsBrandUrl(), STATIONS_INTERVAL);
        // Cleared so updateStationInfo sees a different URL and restarts the feed for the current
        // station.
        currentStationFeed.setUrl(null);
        updateStationInfo();
    }

    private static void startFeed(feed.Feed feed, String url, int interval) {
        // Stopping first makes a running feed restart with the new URL and interval.
        feed.stopFeed();
        feed.setUrl(url);
        feed.setUpdateInterval(interval);
        feed.startFeed();
    }

    @Override
    public void shutdownServices() {
        super.shutdownServices();
        appConfigured = false;
        appStationsFeed.stopFeed();
        allStationsFeed.stopFeed();
        boxSetStationsFeed.stopFeed();
        currentStationFeed.stopFeed();
        stoppedNowPlayingFeed.stopFeed();
        nearStationFeed.stopFeed();
    }


    public boolean configFlag(String key) {
        // Only the text "true", in any letter case, counts; a missing key or any other value gives
        // false.
        return "true".equalsIgnoreCase(globalConfigFeed.getValue(ApiUrls.appCode, key));
    }

    /** The text of a key, or the key itself when the table lacks it. */
    public String getLocalizedString(String key) {
        String text = localisationFeed.getString(key);
        // A missing key such as "main_navbar_stations" is shown as the key itself.
        return text != null ? text : key;
    }

    /** A text and its spoken suffix, such as "Home" and "tab". */
    public String getAccessibilityString(String key, String suffixKey) {
        return getLocalizedString(key) + " " + getLocalizedString(suffixKey);
    }

    public void sendAccessibilityAnnouncement(String text) {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Announcements are sent only while accessibility is on.
        if (manager != null && manager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            manager.sendAccessibilityEvent(event);
        }
    }

    private int color(String value, int fallback) {
        // Any parse failure, a null value included, gives the fallback.
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    public int getPrimaryColor() {
        return color(globalConfigFeed.getValue(ApiUrls.appCode, "primaryColor"), ContextCompat.getColor(this, R.color.primary));
    }

    public int getBrandBackgroundColor() {
        // Falls back through the chain: brand background colour, then config primary colour, then
        // R.color.primary.
        return color(globalConfigFeed.getValue(ApiUrls.appCode, "brandBackgroundColor"), getPrimaryColor());
    }

    public int getStationColorOrDefault() {
        return stationColor != 0 ? stationColor : getPrimaryColor();
    }

    public String getWhiteLogoUrl() {
        return globalConfigFeed.getValue(ApiUrls.appCode, "whiteLogoUrl");
    }

    public String getPrivacyUrl2() {
        return globalConfigFeed.getValue(ApiUrls.appCode, "privacyUrl");
    }

    public String getDfpAndroidId() {
        return globalConfigFeed.getValue(ApiUrls.appCode, "dfpAndroidId");
    }

    public boolean hasDfpAdUnit() {
        String adUnit = getDfpAndroidId();
        // An empty id counts as no ad unit.
        return adUnit != null && !adUnit.isEmpty();
    }

    public String getAudioPreviewIncentiveText() {
        return getLocalizedString("audio_preview_incentive");
    }

    public boolean isAggregatorApp() {
        return configFlag("aggregatorApp");
    }

    public boolean isUpgraded() {
        return configFlag("upgraded");
    }

    public boolean isLoginEnabled() {
        return configFlag("loginEnabled");
    }

    public boolean isLoginMandatory() {
        return configFlag("loginMandatory");
    }

    public boolean isAudioPreviewEnabled() {
        return configFlag("audioPreviewEnabled");
    }

    public boolean isPremiumBannerVisible() {
        return configFlag("premiumBannerVisible");
    }

    public boolean isPremiumEnabled() {
        return initFeed.premiumEnabled;
    }

    public boolean isPremiumUser() {
        // Premium needs both the init feed's switch and the user's flag.
        return isPremiumEnabled() && premiumUser;
    }


    /** Keeps the token the server sent, with its expiry (0 seconds: none). */
    public void storeAuthorization(long expirySecs, String token, String warning) {
        if (warning != null) {
            AppLog.w("AUTH warning: " + warning);
        }
        if (token == null) {
            return;
        }
        prefs.putString("xAuthorization", token);
        // putLong takes the value first. The expiry is stored as an absolute time in ms: 3600
        // seconds now becomes now + 3,600,000; 0 or less stores 0, meaning no expiry.
        prefs.putLong(expirySecs > 0 ? System.currentTimeMillis() + expirySecs * 1000L : 0L, "xAuthorizationExpiry");
        prefs.commit();
    }

    /** The stored token, or null when there is none or it has expired. */
    public String getXAuthorization() {
        String token = prefs.readString("xAuthorization");
        long expiry = prefs.readLong("xAuthorizationExpiry");
        // An expiry of 0 never expires; otherwise the token counts as absent from the expiry
        // moment on.
        if (token == null || (expiry > 0 && System.currentTimeMillis() >= expiry)) {
            return null;
        }
        return token;
    }

    public boolean isUserLoggedIn() {
        return getXAuthorization() != null;
    }

    /** "-1" when no user id is stored. */
    public String getAccountUserId() {
        String userId = prefs.readString("userId");
        return userId != null ? userId : "-1";
    }


    public String getStationDisplayName() {
        if (currentStation != null) {
            // The station's root "name" attribute; without a station, the app's own name.
            return currentStation.getRootAttribute("name");
        }
        return getString(R.string.app_name);
    }

    public boolean isCurrentStationAppStation2() {
        // True only when the current station is in the brand's app station list.
        return currentStation != null && appStationsFeed.getStationListItem(currentStation.getId()) != null;
    }

    /** The list entry of a tapped station, known before the current station feed has it. */
    public void setStationInfo(StationListItem stationListItem) {
        currentStationFeed.setStationListItem(stationListItem);
        updateStationInfo();
    }

    /** The current station's colour, and its list entry followed by the current station feed. */
    public void updateStationInfo() {
        // A missing or unparsable colour attribute gives the primary colour.
        stationColor = color(currentStation != null ? currentStation.getAttribute("color") : null, getPrimaryColor());
        if (currentStation != null && appConfigured) {
            String url = ApiUrls.stationByCodeBrandUrl(currentStation.getId());
            // Restarts only when the station changed, so repeated calls do not reset polling.
            if (!url.equals(currentStationFeed.getUrl())) {
                startFeed(currentStationFeed, url, STATIONS_INTERVAL);
            }
        }
    }

    /** Asks for the stations near the listener, which getFeaturedStations puts first. */
    public void updateFeaturedStations() {
        Location location = lastLocation();
        if (location != null) {
            // Without a known location, no request is made and the near-station list stays as it
            // was.
            nearStationFeed.setUrl(ApiUrls.nearbyStationsUrl(location.getLatitude(), location.getLongitude(), ApiUrls.appCode));
            nearStationFeed.startFeed();
        }
    }

    /** Featured are the app's stations near the listener, nearest first, else the current one, as the feeds now hold them. */
    public ArrayList<StationListItem> getFeaturedStations() {
        ArrayList<StationListItem> featured = new ArrayList<>();
        // Order follows the near-station feed; codes missing from the app's station list are
        // skipped.
        for (String code : nearStationFeed.stationCodes) {
            StationListItem station = appStationsFeed.getStationListItem(code);
            if (station != null) {
                featured.add(station);
            }
        }
        // Falls back to the current station only if none of the near stations matched.
        if (featured.isEmpty() && currentStation != null) {
            StationListItem current = appStationsFeed.getStationListItem(currentStation.getId());
            if (current != null) {
                featured.add(current);
            }
        }
        return featured;
    }

    public Location lastLocation() {
        // Either permission is enough; null comes back only when both are denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The network provider is tried first, then GPS.
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }

    /** PlayerActivity resumes its pending station on the result, request code 1241. */
    public void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 1241);
    }


    /** The song from the stream's metadata, else the one the server lists. */
    public NowPlayingItem getNowPlayingItem() {
        NowPlayingItem item = nowPlayingFeed.getItem();
        // Falls back to the server-listed song when the stream has given no metadata.
        return item != null ? item : stoppedNowPlayingFeed.getItem();
    }

    public void startNowPlayingStoppedFeed(String url) {
        if (url != null) {
            startFeed(stoppedNowPlayingFeed, url, NOW_PLAYING_INTERVAL);
        }
    }

    /** Keeps now playing polled for the current station. */
    public void refreshNowPlaying() {
        String url = ApiUrls.nowPlayingUrl(currentStation);
        // Restarts only if the URL changed or the feed stopped, so polling is not reset on every
        // call; a null URL leaves the feed as it is.
        if (url != null && (!url.equals(stoppedNowPlayingFeed.getUrl()) || !stoppedNowPlayingFeed.isRunning())) {
            startNowPlayingStoppedFeed(url);
        }
    }

    @Override
    public void audioEventReceived(AudioEvent audioEvent) {
        // Only live-stream metadata received on the main thread updates nowPlayingFeed; on-demand
        // metadata is ignored.
        if (audioEvent.state == PlayerState.METADATA && audioEvent.type != AudioEvent.AudioType.ON_DEMAND
                && audioEvent.data != null && Looper.myLooper() == Looper.getMainLooper()) {
            String title = AppHelpers.parseIcyMetadata(audioEvent.data.getString("metadata")).get("streamTitle");
            // Titles starting with "adwData=" are not treated as songs.
            if (title != null && !title.startsWith("adwData=")) {
                nowPlayingFeed.setItem(title, currentStation != null ? currentStation.getHeroUrl() : null);
            }
        }
        // Every event is still passed on to the framework, whether or not it updated now playing.
        super.audioEventReceived(audioEvent);
    }


    public void clearPlayerState() {
        // Back to idle with no on-demand item, so on-demand state no longer shows as active.
        playerState = PlayerState.IDLE;
        onDemandItem = null;
    }

    /** A current station whose stream was never set up (e.g. restored at start) is set up first. */
    @Override
    public void startPlayback() {
        // The stream is set up only when none exists, a station is chosen and no on-demand
        // playlist is loaded.
        if (streamUrl == null && currentStation != null && onDemandPlaylist.isEmpty()) {
            // playStation gets both stream URLs and the quality choice.
            playStation(currentStation.getRootAttribute("name"), currentStation.getDescription(),
                    currentStation.getHqUrl(), currentStation.getLqUrl(), StationManager.getInstance().isHq());
        }
        super.startPlayback();
    }

    /** Stops the live stream so that the next station connects afresh. */
    public void resetPlayback() {
        stopStreamPlayback();
        StationManager.getInstance().resetHlsInfo();
    }

    public boolean isCurrentOnDemandItem(AudibleOnDemandItem item) {
        // Items match by id; a null id on either side never matches.
        return item != null && onDemandItem != null && item.id != null && item.id.equals(onDemandItem.id);
    }

    /** Makes the item the whole playlist; returns its saved position in ms, to play from. */
    public int createOnDemandTrack(AudibleOnDemandItem item) {
        ArrayList<OnDemandItem> playlist = new ArrayList<>();
        playlist.add(item);
        // Replaces any previous playlist, starting at index 0.
        setOnDemandPlaylist(playlist, 0);
        OnDemandInfo info = getOnDemandInfo(item.id);
        // A saved position of 120000 with duration 300000 resumes at 120000; a finished item
        // (position not below duration) or no saved info starts at 0.
        return info != null && info.position < info.duration ? info.position : 0;
    }

    public void togglePlayAudible(AudibleItem audible) {
        AudibleOnDemandItem item = audible.toAudibleOnDemandItem();
        // If the same item is already active, this only pauses or resumes; otherwise the live
        // stream stops and the item plays from its saved position.
        if (isCurrentOnDemandItem(item) && isOnDemandActive()) {
            pauseResumeOnDemand();
        } else {
            stopStreamPlayback();
            playOnDemand(createOnDemandTrack(item));
        }
    }

    /** Also remembers the item as the last played, for the next start. */
    @Override
    public void playOnDemand(int startMs) {
        super.playOnDemand(startMs);
        // Only Audible items are saved; other on-demand items leave the previous entry in place.
        if (onDemandItem instanceof AudibleOnDemandItem) {
            prefs.putString("lastPlayedOd", ON_DEMAND_GSON.toJson(onDemandItem));
            prefs.commit();
        }
    }

    public AudibleOnDemandItem retrieveLastPlayedOnDemand() {
        String json = prefs.readString("lastPlayedOd");
        try {
            // Unreadable stored JSON gives null, as no stored item does.
            return json != null ? ON_DEMAND_GSON.fromJson(json, AudibleOnDemandItem.class) : null;
        } catch (Exception e) {
            return null;
        }
    }


    public void shareStation(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A chooser lets the listener pick the sharing app.
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public void openRateApp(Activity activity) {
        try {
            // Opens the store app's market: link first; the web store page is used when no app
            // handles it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
