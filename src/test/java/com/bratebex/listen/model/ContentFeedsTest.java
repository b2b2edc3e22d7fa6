/*
 * Exercises the content feeds and managers against a local Backend on a fixed port, started once
 * for the whole class. Each feed is driven the same way: an observer is attached, the URL is set,
 * startFeed is called, and the test waits until the observer has been told something, either data
 * or an Exception. Before each test, reflection clears the singletons that hold the app object, so
 * state such as a listening position or premium status cannot carry between tests. Signing in is a
 * static helper that ListenerListsTest also calls.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static host.Host.waitFor;


import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.search.SearchPageManager;
import com.renvolia.framework.controller.MainApplication;
import com.revenuecat.purchases.BillingStandIn;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiUrls;
import backend.Backend;

/** Shows, episodes, search, listening positions and premium, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContentFeedsTest {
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

    /** The managers are singletons holding the app object; each test gets its own. */
    @Before
    public void freshSingletons() throws Exception {
        // Setting the private static field named instance to null makes the next getInstance build
        // a new manager. Each class must keep its singleton under exactly that name, or
        // getDeclaredField throws NoSuchFieldException and setup fails.
        for (Class<?> type : new Class<?>[]{ListeningManager.class, SearchPageManager.class, RevenueCatManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = (ListenMainApplication) MainApplication.instance;
    }

    /**
     * Returns the same feed once its first notification arrives. If that notification is an
     * Exception, the assertion fails with its text, so a failed load stops the test here and not
     * later on an empty list. Each call adds another observer to the feed, and none is removed.
     */
    static AudiblesFeed load(AudiblesFeed feed, String url) throws InterruptedException {
        final List<Object> told = new ArrayList<>();
        feed.addObserver((observable, data) -> told.add(data));
        feed.setUrl(url);
        feed.startFeed();
        waitFor("episodes", () -> !told.isEmpty());
        assertFalse(String.valueOf(told.get(0)), told.get(0) instanceof Exception);
        return feed;
    }

    /**
     * A linear scan over the rows; an empty list gives false.
     */
    static boolean hasRow(ArrayList<PageItem> items, PageItemType type) {
        for (PageItem item : items) {
            if (item.type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anEpisodeListLoadsOverTwoPages() throws Exception {
        ShowItem show = new ShowItem();
        show.type = "podcast";
        show.podcastChannel = new ShowItem.PodcastChannel();
        show.podcastChannel.podcastChannelId = 32;
        show.podcastChannel.podcastChannelEpisodeType = "episodic";
        AudiblesFeed feed = new AudiblesFeed();
        feed.setShow(show);
        AudiblesPageManager pageManager = new AudiblesPageManager();

        // The show URL gives the first page of 100 episodes plus a next page, so the page manager
        // adds a load-more row. The second page, fetched with the token from getNextPage, raises
        // the total to 150 and ends paging, so the row goes away.
        load(feed, ApiUrls.showItemUrl(show));
        assertEquals(100, feed.getAllAudibles().size());
        assertTrue(feed.hasNextPage());
        pageManager.updateItems(show, feed, feed.getDefaultSeason());
        assertTrue(hasRow(pageManager.getItems(), PageItemType.LOAD_MORE_BUTTON));

        load(feed, ApiUrls.podcastEpisodesUrl(32, feed.getNextPage()));
        assertEquals(150, feed.getAllAudibles().size());
        assertFalse(feed.hasNextPage());
        pageManager.updateItems(show, feed, feed.getDefaultSeason());
        assertFalse(hasRow(pageManager.getItems(), PageItemType.LOAD_MORE_BUTTON));
        ArrayList<AudibleItem> episodes = feed.getAudiblesBySeason(feed.getDefaultSeason());
        // Index 149 is the last of the 150 loaded, so this compares the two ends of the default
        // season's list.
        assertTrue("newest first", episodes.get(0).getPubDate().after(episodes.get(149).getPubDate()));
    }

    @Test
    public void aSerialPodcastGroupsItsEpisodesBySeasonOldestFirst() throws Exception {
        ShowItem show = new ShowItem();
        show.type = "podcast";
        show.podcastChannel = new ShowItem.PodcastChannel();
        show.podcastChannel.podcastChannelId = 31;
        show.podcastChannel.podcastChannelEpisodeType = "serial";
        AudiblesFeed feed = new AudiblesFeed();
        feed.setShow(show);

        // For this serial show the default season is the latest, 3, while season 1 holds 8
        // episodes starting at episode number 1, so a season reads oldest first.
        load(feed, ApiUrls.showItemUrl(show));

        assertTrue(feed.hasMultipleSeasons());
        assertEquals(3, feed.getDefaultSeason());
        ArrayList<AudibleItem> first = feed.getAudiblesBySeason(1);
        assertEquals(8, first.size());
        assertEquals(1, first.get(0).podcastEpisode.podcastEpisodeNumber);
    }

    @Test
    public void searchFindsAShowByPartOfItsName() throws Exception {
        SearchPageManager search = SearchPageManager.getInstance();
        final List<Object> told = new ArrayList<>();
        search.addObserver((observable, data) -> told.add(data));

        // The search is observed, not awaited: the test waits for five notifications before it
        // reads any results.
        search.search("harbour b");
        waitFor("five searches", () -> told.size() >= 5);

        ShowItem found = null;
        for (PageItem item : search.getItems()) {
            // The found == null check keeps the first show row, so the title check is about the
            // top show result.
            if (item.type == PageItemType.SHOW && found == null) {
                found = item.show;
            }
        }
        assertNotNull(found);
        assertEquals("Harbour Breakfast", found.title);
        // The query ends partway through a word, so every show title containing it shows that
        // matching is by substring of the lowercased title.
        for (ShowItem show : search.showsFeed.results) {
            assertTrue(show.title, show.title.toLowerCase().contains("harbour b"));
        }
        assertFalse(search.episodesFeed.results.isEmpty());
    }

    @Test
    public void aBlocksReplyWithNoBodyIsReportedAsAFailure() {
        BlocksFeed blocks = new BlocksFeed();
        final List<Object> told = new ArrayList<>();
        blocks.addObserver((observable, data) -> told.add(data));

        // parseData is called directly with an empty stream, so no backend is involved. The
        // failure reaches the observer as an Exception and no blocks are kept.
        blocks.parseData(new ByteArrayInputStream(new byte[0]));

        assertTrue(String.valueOf(told), told.get(0) instanceof Exception);
        assertTrue(blocks.getBlocks().isEmpty());
    }

    /**
     * Sends the listener's credentials as a Basic Authorization header on the make-token feed and
     * waits for its one notification. The app reports a logged-in user only after this succeeds,
     * so any test that needs a token calls this first.
     */
    public static void signIn(ListenMainApplication app) throws InterruptedException {
        LoginMakeTokenFeed login = new LoginMakeTokenFeed();
        final List<Object> told = new ArrayList<>();
        login.addObserver((observable, data) -> told.add(data));
        login.setUrl(ApiUrls.makeTokenUrl("listener@example.com"));
        login.replaceHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString("listener@example.com:harbour-test".getBytes()));
        login.startFeed();
        waitFor("signed in", () -> !told.isEmpty());
        assertTrue(login.isSuccess());
        assertTrue(app.isUserLoggedIn());
    }

    @Test
    public void aListeningPositionIsPostedAndReadBack() throws Exception {
        signIn(app);
        ShowItem show = new ShowItem();
        show.type = "podcast";
        show.podcastChannel = new ShowItem.PodcastChannel();
        show.podcastChannel.podcastChannelId = 32;
        // The first episode of show 32 is converted to the on-demand item that ListeningManager
        // stores and returns.
        AudibleOnDemandItem episode = load(new AudiblesFeed(), ApiUrls.showItemUrl(show)).getAllAudibles().get(0).toAudibleOnDemandItem();
        ListeningManager listening = ListeningManager.getInstance();
        listening.init();

        // The position comes back as a whole second: 95400 ms is posted and 95000 ms is read back.
        listening.postAudible(episode, 95400);
        waitFor("position read back", () -> listening.containsAudible(episode.id));

        assertEquals(95000, listening.getProgressMs(episode.id));
        assertEquals(episode.title, listening.getAudible(episode.id).title);
    }

    @Test
    public void premiumStaysOffWithTheBillingStandInUnpaid() throws Exception {
        // premiumEnabled is set directly on the app's init feed, so premium is offered without
        // running the start-up feeds. With the entitlement inactive, packages are counted but the
        // user is not premium.
        app.initFeed.premiumEnabled = true;
        RevenueCatManager.getInstance().updateCustomerInfo();
        assertFalse(app.isPremiumUser());
        assertTrue(RevenueCatManager.getInstance().countPremiumPackages() > 0);

        BillingStandIn.setEntitlementActiveForTest(true);
        // The entitlement is set through a static method, so finally sets it back to inactive even
        // if the assertion fails. The last update then shows that isPremiumUser follows the
        // entitlement back to false.
        try {
            RevenueCatManager.getInstance().updateCustomerInfo();
            assertTrue(app.isPremiumUser());
        } finally {
            BillingStandIn.setEntitlementActiveForTest(false);
        }
        RevenueCatManager.getInstance().updateCustomerInfo();
        assertFalse(app.isPremiumUser());
    }
}
