/*
 * Covers the listener's stored lists, the upgrade of a database in an older schema, followed
 * shows, deep-link parsing and signing out, against the same fixed-port Backend as
 * ContentFeedsTest. Bookmarks and subscriptions go through managers that sit on UserInfoManager's
 * database, so before each test reflection clears those singletons and the next getInstance builds
 * them anew. To check that rows are stored, the test opens a second UserInfoManager on the same
 * database instead of asking the managers. The sign-out test needs the start-up feeds and a
 * running MainActivity, and it uses ContentFeedsTest.signIn to get a token first.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.Uri;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.renvolia.framework.controller.MainApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import backend.Backend;
import host.Host;

/** The listener's lists (My List, followed shows), deep links and signing out. */
@RunWith(RobolectricTestRunner.class)
public class ListenerListsTest {
    static Backend backend;
    ListenMainApplication app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The managers are singletons holding the app object and its database; each test gets its own. */
    @Before
    public void freshSingletons() throws Exception {
        // Clearing each manager's instance field makes the next getInstance create a new one. If a
        // class has no field by that name, setup fails with NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{UserInfoManager.class, BookmarkManager.class, SubscriptionsManager.class, DeepLinkManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * Fills in only the fields the list tests read back. isPremiumOnly and duration are set so
     * that the reread in the bookmark test can show that both are stored.
     */
    static AudibleOnDemandItem episode(String id) {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = id;
        item.title = "Harbour Talk, 14 Dec";
        item.type = "podcast_episode";
        item.publishedAt = "2026-12-14 09:00:00";
        item.expiry = "0000-00-00 00:00:00";
        item.duration = 1500;
        item.isPremiumOnly = true;
        return item;
    }

    @Test
    public void aBookmarkIsAddedListedRemovedAndKept() {
        BookmarkManager bookmarks = BookmarkManager.getInstance();

        // The id is a string, and the same string is used to check, list and delete the bookmark.
        bookmarks.addBookmarkAudible(episode("502536"));
        assertTrue(bookmarks.containsBookmarkAudible("502536"));
        assertEquals("Harbour Talk, 14 Dec", bookmarks.getBookmarkAudibles().get(0).title);

        bookmarks.deleteBookmarkAudible("502536");
        assertFalse(bookmarks.containsBookmarkAudible("502536"));

        // A second bookmark is added after the delete and read through a new UserInfoManager, so
        // it must have been written to the listen-later table, not only held in the manager.
        bookmarks.addBookmarkAudible(episode("502537"));
        UserInfoManager reopened = new UserInfoManager(app);
        reopened.openDb();
        AudibleOnDemandItem kept = reopened.getAudible("502537", UserInfoManager.TABLE_LISTEN_LATER);
        assertNotNull(kept);
        assertTrue(kept.isPremiumOnly);
        assertEquals(1500, kept.duration);
        reopened.closeDb();
    }

    @Test
    public void aDatabaseOfTheFirstReleasesIsUpgradedAndKeepsItsRows() throws Exception {
        // DATABASE_NAME is private, so reflection reads it to open the same file that
        // UserInfoManager will open.
        java.lang.reflect.Field name = UserInfoManager.class.getDeclaredField("DATABASE_NAME");
        name.setAccessible(true);
        android.database.sqlite.SQLiteDatabase old = app.openOrCreateDatabase((String) name.get(null), 0, null);
        // The table is created in the older column layout, with one row that leaves most columns
        // null. The version is set to 3 so that UserInfoManager opens it as an older database and
        // upgrades it.
        old.execSQL("CREATE TABLE listen_later (audible_id STRING PRIMARY KEY, audible_title STRING, audible_description STRING, audible_hq_url STRING, audible_lq_url STRING, audible_image_url STRING, audible_mime_type STRING, audible_expiry STRING, audible_published_at STRING, audible_duration INTEGER, audible_type STRING, audible_type_id INTEGER, audible_smart_link STRING, audible_season INTEGER, audible_episode INTEGER, audible_order INTEGER, audible_show STRING, audible_handle STRING, audible_station_code STRING, timestamp INTEGER)");
        old.execSQL("INSERT INTO listen_later (audible_id, audible_title, audible_type, timestamp) VALUES ('101', 'Harbour Breakfast, 1 Dec', 'listenagain', 1)");
        old.setVersion(3);
        old.close();

        // The upgrade is shown by the old row surviving and by writes to the continue-listening
        // table and to show subscriptions, neither of which the old file had.
        UserInfoManager upgraded = UserInfoManager.getUserInfoManager(app);

        assertEquals("Harbour Breakfast, 1 Dec", upgraded.getAudibles(UserInfoManager.TABLE_LISTEN_LATER).get(0).title);
        upgraded.addAudible(episode("502536"), UserInfoManager.TABLE_CONTINUE_LISTENING);
        assertTrue(upgraded.containsAudible("502536", UserInfoManager.TABLE_CONTINUE_LISTENING));
        upgraded.addShowSubscription(4);
        assertTrue(upgraded.hasShowSubscription(4));
    }

    @Test
    public void aFollowedShowIsKeptUntilUnfollowed() {
        ShowItem show = new ShowItem();
        show.id = 4;
        show.type = "podcast";

        // Each step calls getInstance, so all three reach the one manager created after setup
        // cleared it.
        SubscriptionsManager.getInstance().addSubscription(show);
        assertTrue(SubscriptionsManager.getInstance().hasSubscription(show));
        SubscriptionsManager.getInstance().removeSubscription(show);
        assertFalse(SubscriptionsManager.getInstance().hasSubscription(show));
    }

    static DeepLink link(String uri) {
        DeepLinkManager.getInstance().setLink(Uri.parse(uri));
        return DeepLinkManager.getInstance().getDeepLink();
    }

    @Test
    public void eachKindOfDeepLinkIsParsedToItsAction() {
        String[][] links = {
                {"listen://home", "HOME"}, {"listen://stations", "STATIONS"}, {"listen://shows", "SHOWS"},
                {"listen://queue", "QUEUE"}, {"listen://mylist", "MY_LIST"}, {"listen://settings", "SETTINGS"},
                {"listen://listenagain/harbour-breakfast", "LISTEN_AGAIN"}, {"listen://boxset/night-stories", "BOX_SET"},
                {"listen://podcast/coast-stories", "PODCAST"}, {"listen://radio/harbour/play", "RADIO"},
                {"listen://web?url=http://127.0.0.1:8765/web/privacy", "WEB"}, {"listen://login?url=http://127.0.0.1:8765/web/account", "LOGIN"},
                {"listen://brand/harbour", "BRAND"}, {"listen://premium", "PREMIUM"}, {"listen://event/festival/play", "EVENT"},
                {"listen://alexa-flow", "ALEXA_FLOW"}, {"listen://harbour", "STATION_CODE"}};
        for (String[] entry : links) {
            assertEquals(entry[0], entry[1], link(entry[0]).action.name());
        }

        // Path parts after the kind become segment1 and segment2, and a trailing play sets play. A
        // bare station code also sets play, without that suffix.
        DeepLink episode = link("listen://podcast/coast-stories/400020/play");
        assertEquals("coast-stories", episode.segment1);
        assertEquals("400020", episode.segment2);
        assertTrue(episode.play);
        DeepLink station = link("listen://harbour");
        assertEquals("harbour", station.segment1);
        assertTrue(station.play);
        // The url query parameter is decoded, so the percent-encoded link yields the same plain
        // URL as the unencoded web link above.
        assertEquals("http://127.0.0.1:8765/web/privacy", link("listen://web?url=http%3A%2F%2F127.0.0.1%3A8765%2Fweb%2Fprivacy").getUrl());

        DeepLinkManager.getInstance().clearLink();
        assertFalse(DeepLinkManager.getInstance().hasLink());
    }

    @Test
    public void signingOutClearsTheToken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.startInitFeed(null);
        Host.waitFor("start-up feeds", () -> app.initialized);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentFeedsTest.signIn(app);

        // MainActivity observes the logout feed, so the sign-out goes through its handling before
        // the token and logged-in state are checked.
        app.logoutFeed.addObserver(activity);
        app.logoutFeed.startFeed();
        Host.waitFor("signed out", () -> app.logoutFeed.loggedOut);

        assertNull(app.getXAuthorization());
        assertFalse(app.isUserLoggedIn());
    }
}
