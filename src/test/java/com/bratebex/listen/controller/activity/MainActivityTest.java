/*
 * Exercises MainActivity as a listener would, under Robolectric, against the local backend on port
 * 8765. Before each test, startApp grants location, gives the app its player services and starts
 * the start-up feeds. Once app.initialized is true it builds MainActivity and drains the main
 * looper. Helpers read the fragment in the content frame, count and lay out list rows so they can
 * be clicked, tap tabs, and drain the queue of started intents. freshSingletons clears static
 * instance fields so a singleton is not carried over from an earlier test.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;
import static host.Host.waitWithClock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.AudiblesFeed;
import com.bratebex.listen.model.ContentFeedsTest;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.api.ApiUrls;
import app.ondemand.OnDemandDbHelper;
import app.ondemand.UpdatePositionTask;
import app.browser.BrandStationsFragment;
import app.browser.HomeFragment;
import app.browser.ListenBaseFragment;
import app.browser.LoggingWebPageFragment;
import app.browser.MigrationPromoSheet;
import host.Host;
import app.browser.MyListFragment;
import app.browser.SettingsFragment;
import app.browser.ShowDetailFragment;
import app.browser.ShowsFragment;
import app.browser.StationsFragment;
import app.browser.WebPageFragment;
import backend.Backend;
import consent.ConsentStandIn;

/**
 * The main screen as the listener uses it: the app started from its manifest against the backend
 * replacement, its start-up feeds loaded, then MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started once for the class. The per-test fields below are set again by startApp before every
     * test.
     */
    static Backend backend;
    ListenMainApplication app;
    MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void startApp() throws Exception {
        app = (ListenMainApplication) MainApplication.instance;
        // Granted up front so stations that ask for location play without a dialog; the permission
        // test denies it again itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        // The activity is built only after the start-up feeds are in, so it opens on loaded data.
        waitFor("start-up feeds", () -> app.initialized);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first fragment transactions and other posted work finish before a test reads
        // the screen.
        idle();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        // The fragment in lytContentFrame is what these tests treat as the visible page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
    }

    static int rows(RecyclerView list) {
        // A null list, or one with no adapter yet, counts as 0 rows. This lets waitFor conditions
        // be polled before the list exists.
        return list != null && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at a fixed 1080 by 1920 px binds the rows that fit, so
        // findViewHolderForAdapterPosition can return them. A position with no bound holder makes
        // the call below throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void tapTab(int id) {
        activity.findViewById(id).performClick();
        // Idles so the tab's fragment transaction is done before top() is read.
        idle();
    }

    StationsFragment openStations() throws InterruptedException {
        tapTab(R.id.lytMenuStations);
        // Waits for both the right fragment and at least one row, because the list fills only
        // after the tab switch.
        waitFor("station rows", () -> top() instanceof StationsFragment && rows(((StationsFragment) top()).recyclerView) > 0);
        return (StationsFragment) top();
    }

    /** Takes the screens started so far; the last one of the type, or null. */
    Intent started(Class<?> type) {
        Intent found = null;
        // Each getNextStartedActivity call removes the intent it returns. The loop therefore
        // empties the queue, and a later call sees only screens started after this one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents with no component are skipped. A later match replaces an earlier one, so the
            // last started screen of the type wins.
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()))
                found = next;
        }
        return found;
    }

    /** Singletons that hold the app object of an earlier test read this one's after this. */
    static void freshSingletons(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            // Each type must declare a static field named instance, or getDeclaredField throws
            // NoSuchFieldException.
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The null target works because the field is static; clearing it drops the object kept
            // from the earlier test.
            instance.set(null, null);
        }
    }

    @Test
    public void opensOnHomeAfterStartupFeeds() {
        // Tab 0 is Home, and the bottom menu shows on it.
        assertEquals(0, activity.currentTab);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navMenu).getVisibility());
    }

    @Test
    public void eachTabSwitchesAndShowsItsList() throws Exception {
        openStations();
        // The Stations tab has index 1.
        assertEquals(1, activity.currentTab);
        tapTab(R.id.lytMenuShows);
        waitFor("show cells", () -> top() instanceof ShowsFragment && rows(((ShowsFragment) top()).recyclerView) > 0);
        tapTab(R.id.lytMenuLater);
        // The Later and Settings tabs are checked straight after the tap, with no wait for list
        // content.
        assertTrue(top() instanceof MyListFragment);
        tapTab(R.id.lytMenuSettings);
        assertTrue(top() instanceof SettingsFragment);
        tapTab(R.id.lytMenuHome);
        assertTrue(top() instanceof HomeFragment);
        assertEquals(0, activity.currentTab);
    }

    @Test
    public void tappingStationPlaysItAndPlayBarShowsItsName() throws Exception {
        StationsFragment stations = openStations();
        View first = row(stations.recyclerView, 0);
        // The row's tag holds its StationListItem, which is compared below with what actually
        // plays.
        StationListItem station = (StationListItem) first.getTag();
        // The listener is created before the click, so a PLAYING event raised right after it is
        // not missed.
        BooleanSupplier playing = Host.hears(app, PlayerState.PLAYING);
        first.performClick();
        waitWithClock("station playing", () -> app.currentStation != null && playing.getAsBoolean());
        assertEquals(station.stationName, app.currentStation.getRootAttribute("name"));
        // The play bar's first line must come to match the app's display name for the station.
        waitFor("play bar", () -> app.getStationDisplayName().equals(((TextView) activity.findViewById(R.id.txtNowPlayingLine1)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.lytNoStation).getVisibility());
    }

    /** Opens the first show that opens and gives the Play button of its first playable episode. */
    View episodePlayButton() throws InterruptedException {
        tapTab(R.id.lytMenuShows);
        waitFor("show cells", () -> top() instanceof ShowsFragment && rows(((ShowsFragment) top()).recyclerView) > 0);
        RecyclerView shows = ((ShowsFragment) top()).recyclerView;
        View title = null;
        // Shows whose title has no click listener are skipped. If none has one, title stays null
        // and the click below throws.
        for (int i = 0; title == null && i < rows(shows); i++) {
            View candidate = row(shows, i).findViewById(R.id.txtTitle);
            if (candidate.hasOnClickListeners())
                title = candidate;
        }
        title.performClick();
        // Waits on the static ShowDetailFragment.instance, its feed holding episodes, and its list
        // being visible.
        waitFor("episodes", () -> ShowDetailFragment.instance != null && ShowDetailFragment.instance.audiblesFeed.hasAudibles()
                && ShowDetailFragment.instance.itemsRecycler.getVisibility() == View.VISIBLE);
        ShowDetailFragment page = ShowDetailFragment.instance;
        View play = null;
        for (int i = 0; play == null && i < rows(page.itemsRecycler); i++) {
            ViewGroup buttons = row(page.itemsRecycler, i).findViewById(R.id.lytButtons);
            // A row counts when the first child of its button row reads "Play". contentEquals
            // compares the CharSequence without a copy.
            if (buttons.getChildCount() > 0 && "Play".contentEquals(((TextView) buttons.getChildAt(0)).getText()))
                play = buttons.getChildAt(0);
        }
        assertNotNull("an episode row", play);
        return play;
    }

    @Test
    public void showOpensItsEpisodesAndAnEpisodePlays() throws Exception {
        View play = episodePlayButton();
        BooleanSupplier playing = Host.hears(app, PlayerState.PLAYING);
        play.performClick();
        // A size of 1 means the playlist holds just this episode.
        waitWithClock("episode playing", () -> playing.getAsBoolean() && app.onDemandPlaylist.size() == 1);
        // The Play button's tag is the episode item that must be at the head of the playlist.
        assertEquals(play.getTag(), app.onDemandPlaylist.get(0));
    }

    @Test
    public void anEpisodeSavedNearItsEndPlaysFromItsStart() throws Exception {
        View play = episodePlayButton();
        // Saves a position of 1795000 ms for an episode of 1800000 ms, 5000 ms before its end, by
        // running the task directly.
        new UpdatePositionTask(OnDemandDbHelper.instance, ((AudibleOnDemandItem) play.getTag()).id, 1795000, 1800000).run();
        play.performClick();
        // Checked straight after the click: a pending seek of 0 means playback starts from the
        // beginning, not from 1795000.
        assertEquals(0, app.onDemandBinder.pendingSeekPosition);
    }

    /** Shows the page, follows a link in it and taps its open-in-browser button; the screen started. */
    Intent openedExternallyAfterALink(ListenBaseFragment page) {
        activity.addFragmentOnTopWithFade(page, true);
        idle();
        WebView web = page.rootView.findViewById(R.id.webPage);
        // Calls the page's WebViewClient directly, as though the web view had followed a link to
        // /web/privacy.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.url("/web/privacy"));
        // Clears screens started earlier, so the intent read next is the one the button starts.
        shadowOf(activity).clearNextStartedActivities();
        page.rootView.findViewById(R.id.btnOpenExternal).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void openInBrowserOpensThePageALinkLedTo() {
        WebPageFragment page = WebPageFragment.newInstance();
        page.initialUrl = backend.url("/web/help");
        // The browser must get the link that was followed, not initialUrl /web/help.
        assertEquals(backend.url("/web/privacy"), openedExternallyAfterALink(page).getDataString());
    }

    @Test
    public void theLoggingPageOpensThePageALinkLedToInTheBrowser() {
        LoggingWebPageFragment page = new LoggingWebPageFragment();
        page.initialUrl = backend.url("/web/help");
        assertEquals(backend.url("/web/privacy"), openedExternallyAfterALink(page).getDataString());
    }

    /** Opens the Shows tab after the app's shows feed has answered with no shows. */
    ShowsFragment showsPageWithNoShows() throws InterruptedException {
        // Points the app's shows feed at the address the backend answers with no shows, then waits
        // until the feed has stopped.
        app.showsFeed.setUrl(backend.url("/shows?AppCode=none"));
        app.showsFeed.startFeed();
        waitFor("no shows", () -> !app.showsFeed.isRunning() && !app.showsFeed.hasShows());
        tapTab(R.id.lytMenuShows);
        return (ShowsFragment) top();
    }

    @Test
    public void anEmptyShowsFeedShowsNoEndlessSpinner() throws Exception {
        // The refresh spinner must stop even though the feed brought no rows.
        assertFalse(showsPageWithNoShows().swipeRefresh.isRefreshing());
    }

    @Test
    public void showsArrivingAfterTheShowsPageOpenedFillItsGrid() throws Exception {
        ShowsFragment page = showsPageWithNoShows();
        // The later count is compared with this one rather than with zero.
        int before = rows(page.recyclerView);
        // Points the feed back at the real shows address and runs it again while the page is
        // already open.
        app.showsFeed.setUrl(ApiUrls.showsUrl());
        app.showsFeed.startFeed();
        waitFor("show cells", () -> rows(page.recyclerView) > before && !page.swipeRefresh.isRefreshing());
    }

    @Test
    public void webPageOpensWithItsTitleAndBackClosesIt() throws Exception {
        // Recorded so the back press below is shown to pop exactly what this test added.
        int before = activity.getSupportFragmentManager().getBackStackEntryCount();
        WebPageFragment page = WebPageFragment.newInstance();
        page.initialUrl = backend.url("/web/help");
        page.pageTitle = "Help";
        activity.addFragmentOnTopWithFade(page, true);
        idle();
        assertTrue(top() instanceof WebPageFragment);
        assertEquals("Help", ((TextView) activity.findViewById(R.id.txtToolbar)).getText().toString());
        // WebPageFragment.currentUrl is static and holds the address of the page being shown.
        assertEquals(page.initialUrl, WebPageFragment.currentUrl);
        // The bottom menu hides while a web page is on top and comes back after Back.
        assertEquals(View.GONE, activity.findViewById(R.id.navMenu).getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(before, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(top() instanceof HomeFragment);
        // Back on Home, the toolbar title is cleared to an empty string.
        assertEquals("", ((TextView) activity.findViewById(R.id.txtToolbar)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navMenu).getVisibility());
    }

    @Test
    public void stationNeedingSignInOpensSignInWhenSignedOut() throws Exception {
        assertTrue(!app.isUserLoggedIn());
        // When signed out, this station opens LoginActivity with fromStation set. The station is
        // kept as pendingStation and nothing plays.
        activity.changeStation(app.initFeed.getRootStationByName("Northern Gold"), null);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("fromStation", false));
        assertEquals("Northern Gold", app.pendingStation.getRootAttribute("name"));
        assertTrue(!app.isPlaying());
    }

    @Test
    public void stationAlreadyCurrentButStoppedResumes() throws Exception {
        BooleanSupplier playing = Host.hears(app, PlayerState.PLAYING);
        activity.changeStation(app.initFeed.getRootStationByName("Harbour FM"), null);
        waitWithClock("playing", playing);
        app.stopPlayback();
        waitWithClock("stopped", () -> app.lastPlayerState == PlayerState.STOPPED);
        // A new listener is needed because the first one has already heard PLAYING.
        BooleanSupplier playingAgain = Host.hears(app, PlayerState.PLAYING);
        activity.changeStation(app.initFeed.getRootStationByName("Harbour FM"), null);
        waitWithClock("playing again", playingAgain);
        assertEquals("Harbour FM", app.currentStation.getRootAttribute("name"));
    }

    @Test
    public void tabTappedAgainClosesThePageOnTopAndBackGoesThroughTheTabs() throws Exception {
        openStations();
        // A page is put above Stations, so that tapping the current tab again can be shown to
        // remove it.
        activity.addFragmentOnTop(WebPageFragment.newInstance(), false);
        idle();
        tapTab(R.id.lytMenuStations);
        assertTrue(top() instanceof StationsFragment);
        // After the page is removed, one back-stack entry is left.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The first Back goes to the Home tab; the second, from Home, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(0, activity.currentTab);
        assertTrue(top() instanceof HomeFragment);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradedAppOpensTheBrandPageOfATappedStation() throws Exception {
        // Sets upgraded to "true" in the global config for the app's code. A tapped station then
        // opens its brand page, titled with the brand name.
        app.globalConfigFeed.values.get(ApiUrls.appCode).put("upgraded", "true");
        View first = row(openStations().recyclerView, 0);
        first.performClick();
        idle();
        assertTrue(top() instanceof BrandStationsFragment);
        assertEquals(((StationListItem) first.getTag()).brand.brandName, ((TextView) activity.findViewById(R.id.txtToolbar)).getText().toString());
    }

    @Test
    public void aLiveBreakOpensTheInStreamAdvertAndThePlayBarFollowsThePlayer() throws Exception {
        ImageButton playStop = activity.findViewById(R.id.btnPlayerPlayStop);
        activity.changeStation(app.initFeed.getRootStationByName("Harbour Country"), null);
        Intent[] advert = new Intent[1];
        // The array keeps the intent across polls. The || stops calling started once it is found,
        // since started drains the queue and a later call would return null.
        waitWithClock("in-stream advert opened", () -> advert[0] != null || (advert[0] = started(InStreamActivity.class)) != null);
        // The URL is the failure message, so a mismatch shows which zone was opened.
        assertTrue(advert[0].getStringExtra("url"), advert[0].getStringExtra("url").contains("/harbour-country/"));
        // The play bar's button must switch to the stop drawable while the station plays, and back
        // to play after stopping.
        waitFor("stop button", () -> shadowOf(playStop.getDrawable()).getCreatedFromResId() == R.drawable.stop_small_button);

        app.stopPlayback();
        waitWithClock("play button", () -> shadowOf(playStop.getDrawable()).getCreatedFromResId() == R.drawable.play_small_button);

        // The break's zone has an event: its page shows for durationMilliseconds.
        InStreamActivity screen = Robolectric.buildActivity(InStreamActivity.class, advert[0]).setup().get();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webEvent));
        // Waits until the event page has been loaded as data into the web view.
        waitFor("event page", () -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data, web.getLastLoadDataWithBaseURL().data.contains("<h1>Harbour Festival</h1><p>Now on Harbour Country:"));
        // The screen is still open after EVENT_TIMEOUT_MS because an event loaded. The second idle
        // brings the total to exactly durationMilliseconds, and the screen then finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InStreamActivity.EVENT_TIMEOUT_MS));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(advert[0].getIntExtra("durationMilliseconds", 0) - InStreamActivity.EVENT_TIMEOUT_MS));
        assertTrue(screen.isFinishing());
        // After an event has shown, the screen closes with its root still visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.root).getVisibility());

        // A zone with no event: the timeout closes the screen.
        InStreamActivity empty = Robolectric.buildActivity(InStreamActivity.class,
                new Intent(advert[0]).putExtra("url", advert[0].getStringExtra("url").replace("/midroll/", "/preroll/"))).setup().get();
        // The copied intent with /preroll/ in place of /midroll/ leads to a zone with no event, so
        // no page is ever loaded.
        waitFor("answer", () -> !empty.eventFeed.isRunning());
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webEvent)).getLastLoadDataWithBaseURL());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InStreamActivity.EVENT_TIMEOUT_MS));
        assertTrue(empty.isFinishing());
        // With no event, the root is hidden when the timeout closes the screen.
        assertEquals(View.GONE, empty.findViewById(R.id.root).getVisibility());
    }

    @Test
    public void thePremiumPromptShowsOnTheFifthStart() throws Exception {
        // Advancing 3 s lets the delayed start-up work run; this first start counts appStarts as
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("this start is the first", 1, app.prefs.readInt("appStarts"));
        assertNull(started(PremiumActivity.class));

        // migrationPromoDisplayed is set so the promo does not take this start. appStarts is
        // stored as 5 before the activity is built again.
        freshSingletons(MigrationPromoManager.class);
        app.prefs.putBoolean("migrationPromoDisplayed", true);
        app.prefs.putInt(5, "appStarts");
        app.prefs.commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // started drained the queue earlier, so only a prompt from this second start can be found.
        assertNotNull(started(PremiumActivity.class));
    }

    @Test
    public void twoEpisodesInTurnKeepThePositionsThePlayerReached() throws Exception {
        // Signs in first, which this show's episodes need.
        ContentFeedsTest.signIn(app);
        AudiblesFeed feed = new AudiblesFeed();
        feed.setUrl(ApiUrls.showItemUrl(app.showsFeed.getShowItem("5")));
        feed.startFeed();
        waitFor("episodes", feed::hasAudibles);
        ListeningManager listening = ListeningManager.getInstance();
        // The first two episodes are each played, paused and checked in turn. Each must appear in
        // ListeningManager with the position reached, to within 1000 ms.
        for (AudibleItem audible : feed.getAllAudibles().subList(0, 2)) {
            String id = audible.toAudibleOnDemandItem().id;
            app.togglePlayAudible(audible);
            waitWithClock("playing", () -> app.isCurrentOnDemandItem(audible.toAudibleOnDemandItem()) && app.isOnDemandPlaying());
            app.togglePlayAudible(audible);
            waitWithClock("paused", () -> app.isOnDemandPaused());
            // Read after the pause, so the value compared is the position the player actually
            // stopped at.
            int reached = app.getPlaybackPosition();
            waitWithClock("in Continue listening", () -> listening.containsAudible(id));
            assertEquals("the player's position, in whole seconds", reached, listening.getProgressMs(id), 1000);
        }
    }

    @Test
    public void aStationWaitingForTheLocationPermissionPlaysOnceItIsGranted() throws Exception {
        // Denied again after startApp's grant, so changing station first shows the explanation
        // dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.changeStation(app.initFeed.getRootStationByName("Harbour Country"), null);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must carry code 1241, the one onRequestPermissionsResult is called with
        // below.
        assertEquals(1241, request.requestCode);

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The result array holds two granted entries for the requested permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitWithClock("pending station playing", () -> "harbour-country".equals(app.currentStation.getId()) && app.isPlaying());
        // Once the waiting station plays, pendingStation is cleared.
        assertNull(app.pendingStation);
    }

    @Test
    public void theMigrationPromoAndALiveVideoEventOpen() throws Exception {
        // Both singletons are rebuilt, and migrationPromoDisplayed is removed, so the new activity
        // shows the promo.
        freshSingletons(MigrationPromoManager.class, VideoManager.class);
        app.prefs.remove("migrationPromoDisplayed");
        app.prefs.commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The promo sheet is found by its fragment tag; its button opens /web/new-app in a web
        // page.
        MigrationPromoSheet promo = (MigrationPromoSheet) activity.getSupportFragmentManager().findFragmentByTag("MigrationPromoDialog");
        promo.rootView.findViewById(R.id.lytButton).performClick();
        idle();
        assertEquals(backend.url("/web/new-app"), ((WebPageFragment) top()).initialUrl);
        // After the promo has shown once, checkMigrationPromo returns false.
        assertFalse("shown once", activity.checkMigrationPromo());

        tapTab(R.id.lytMenuShows);
        waitFor("show cells", () -> top() instanceof ShowsFragment && rows(((ShowsFragment) top()).recyclerView) > 0);
        ViewGroup buttons = row(((ShowsFragment) top()).recyclerView, 0).findViewById(R.id.lytButtons);
        // The first show row's first button reads "Watch". Tapping it starts VideoEventActivity
        // with a live VideoEventItem whose id is festival.
        assertEquals("Watch", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        VideoEventItem event = (VideoEventItem) started(VideoEventActivity.class).getSerializableExtra("videoEventItem");
        assertEquals("festival", event.id);
        assertTrue(event.isLive());
        // Any video event listed on the page must be festival; the ended one must not appear.
        for (PageItem item : ((ShowsFragment) top()).showPageManager.getItems())
            assertTrue("the ended event is not listed", item.type != PageItemType.VIDEO_EVENT || "festival".equals(((VideoEventItem) item.data).id));
    }

    @Test
    public void consentGivenAtTheStartBeginsTheFirstRunAndARefusalDoesNot() throws Exception {
        // A normal start with consent has already written firstRun.
        assertTrue(app.prefs.contains("firstRun"));

        app.prefs.remove("firstRun");
        app.prefs.commit();
        // An empty vendor set is a refusal. finally restores VENDORS, so later tests start with
        // consent again.
        ConsentStandIn.setConsentedVendorsForTest(Collections.emptySet());
        try {
            activity.checkGdprConsent();
            idle();
            // After the refusal, checkGdprConsent leaves firstRun unwritten.
            assertFalse(app.prefs.contains("firstRun"));
        } finally {
            ConsentStandIn.setConsentedVendorsForTest(ConsentStandIn.VENDORS);
        }
    }
}
