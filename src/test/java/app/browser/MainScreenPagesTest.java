/*
 * Drives the main screen's pages in Robolectric after the app has loaded its start-up feeds from a
 * local backend. startApp runs before every test: it grants location permission, provides player
 * services and waits for initialization before it builds MainActivity. The helpers find the
 * fragment shown in the content frame, find a list row by the type and title of its data, and lay
 * out the recycler so that row has a view the test can click or read.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitWithClock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.StationListItem;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingApplication.PlayerState;


import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import host.Host;

/**
 * Search, My List, Settings and the rate dialog on the main screen, with the app started from its
 * manifest against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {

    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.providePlayerServices(app);
        app.startInitFeed(null);
        // The activity is built only after this wait, so it never starts before the start-up feeds
        // have marked the app initialized.
        waitWithClock("start-up feeds", () -> app.initialized);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted fragment transactions and click
        // effects are done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
    }

    /**
     * Returns the first index whose data is an instance of type with a matching title, or -1 if
     * none matches. A StationListItem is compared on stationName, and any other matching type is
     * read as an AudibleOnDemandItem.
     */
    static int position(ListPageFragment page, Class<?> type, String title) {
        for (int i = 0; i < page.items.size(); i++) {
            Object data = page.items.get(i).data;
            if (type.isInstance(data) && (title.equals(data instanceof StationListItem ? ((StationListItem) data).stationName : ((AudibleOnDemandItem) data).title))) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListPageFragment page, int position) {
        // Lays out the recycler at a fixed 1080 by 1920 so it has room to bind rows. Scrolling
        // only requests the move; the second layout binds the holder at position, which the lookup
        // below needs to find.
        page.recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.recycler.layout(0, 0, 1080, 1920);
        page.recycler.scrollToPosition(position);
        page.recycler.layout(0, 0, 1080, 1920);
        return page.recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void searchFindsAStationByPartOfItsNameAndPlaysIt() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menSearch);
        idle();
        SearchFragment search = (SearchFragment) top();
        assertTrue("the page shows above the play bar", search.getView().getHeight() > 0);

        search.edtSearch.setText("country");
        search.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result arrives later, so the test waits for the row. The query is only part
        // of the name, and it still matches Harbour Country.
        waitWithClock("station found", () -> position(search, StationListItem.class, "Harbour Country") >= 0);

        BooleanSupplier playing = Host.hears(app, PlayerState.PLAYING);
        row(search, position(search, StationListItem.class, "Harbour Country")).performClick();
        waitWithClock("station playing", () -> "harbour-country".equals(app.currentStation.getId()) && playing.getAsBoolean());
    }

    @Test
    public void myListShowsABookmarkedEpisode() throws Exception {
        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        episode.id = "9001";
        episode.title = "Storm Warning";
        episode.type = "podcast_episode";
        episode.publishedAt = "2024-03-05 09:00:00";
        // An expiry of all zeros is expected to mean the episode never expires, so the description
        // holds only the date and the 1800-second duration, 1800 / 60 = 30 minutes.
        episode.expiry = "0000-00-00 00:00:00";
        episode.duration = 1800;
        BookmarkManager.getInstance().addBookmarkAudible(episode);

        activity.findViewById(R.id.lytMenuLater).performClick();
        idle();
        MyListFragment myList = (MyListFragment) top();
        waitWithClock("bookmarked episode listed", () -> position(myList, AudibleOnDemandItem.class, "Storm Warning") >= 0);
        TextView info = row(myList, position(myList, AudibleOnDemandItem.class, "Storm Warning")).findViewById(R.id.txtDescription);
        assertEquals("never expires", "5 Mar • 30 minutes", info.getText().toString());
    }

    @Test
    public void autoplayChangedInSettingsIsTheValueTheAppReads() throws Exception {
        activity.findViewById(R.id.lytMenuSettings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) top();
        View autoplay = settings.rootView.findViewById(R.id.swAutoplay);
        // The key starts out absent. Each click writes the toggled value, first 0 and then 1, and
        // the test reads it back through the same prefs the app reads.
        assertFalse(app.prefs.contains("autoplay"));

        autoplay.performClick();
        assertEquals(0, app.prefs.readInt("autoplay"));
        autoplay.performClick();
        assertEquals(1, app.prefs.readInt("autoplay"));
    }

    void answerRateDialog(int button) {
        // Removes and commits both rate keys so that each answer starts fresh and no assertion can
        // pass on a value left by an earlier answer. The dialog is built by hand with the activity
        // as its listener, so its button reaches the activity.
        app.prefs.remove("rateDisable");
        app.prefs.remove("rateLastDisplayTime");
        app.prefs.commit();
        RateDialogFragment dialog = new RateDialogFragment();
        dialog.listener = activity;
        dialog.title = "Enjoying Listen?";
        dialog.yesText = "Rate now";
        dialog.noText = "No, thanks";
        dialog.laterText = "Later";
        dialog.show(activity.getSupportFragmentManager(), "rate");
        idle();
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void rateDialogAnswers() {
        // Clears intents started earlier, so the first one read afterwards comes from this dialog.
        shadowOf(activity).clearNextStartedActivities();
        answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.prefs.readBoolean("rateDisable"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains(app.getPackageName()));

        // Negative disables further prompts without starting anything. Neutral leaves rateDisable
        // absent and records when the dialog was shown.
        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.prefs.readBoolean("rateDisable"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(app.prefs.contains("rateDisable"));
        assertTrue(app.prefs.readLong("rateLastDisplayTime") > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterAsksAgainOnceTheReminderDaysHavePassed() {
        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        // Right after Later, checkRate shows nothing. Moving rateLastDisplayTime back
        // 8*24*3600*1000 = 691200000 ms, eight days, makes it show again, so the reminder wait is
        // at most eight days.
        activity.checkRate();
        idle();
        assertFalse(rateDialogShown());

        app.prefs.putLong(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L, "rateLastDisplayTime");
        app.prefs.commit();
        activity.checkRate();
        idle();
        assertTrue(rateDialogShown());
    }

    boolean rateDialogShown() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RateDialogFragment) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void failedSignOutClosesItsDialogAndLeavesTheAppSignedOut() throws Exception {
        app.storeAuthorization(3600, "token-1", null);
        activity.findViewById(R.id.lytMenuSettings).performClick();
        idle();
        SettingsFragment settings = (SettingsFragment) top();
        // Pointing the logout feed at a failing path makes sign-out fail. The test then expects
        // the dialog closed and the user signed out anyway.
        app.logoutFeed.setUrl(backend.url("/gone/logout"));

        settings.rootView.findViewById(R.id.btnSignOut).performClick();
        waitWithClock("logout answered", () -> !app.logoutFeed.isRunning());
        assertFalse(activity.activeDialog.isAdded());
        assertFalse(app.isUserLoggedIn());
    }
}
