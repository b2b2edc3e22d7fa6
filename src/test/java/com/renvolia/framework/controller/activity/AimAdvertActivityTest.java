/*
 * Runs the house advert screen end to end under Robolectric, against a backend started once for
 * the whole class and stopped after the last test. The launch helper drives the launch screen
 * until it has started both the main screen and the advert, checks their order, and returns the
 * advert's intent. Each test builds the advert activity from that intent or from its own intent.
 * The tests cover the image advert's display time, the link button's outgoing view intent and the
 * analytics events it queues, and audio adverts that close when their file ends. They also cover
 * audio adverts destroyed while their audio loads or plays; the audio tests learn the downloaded
 * file's path from the manager's observer notification.
 */
package com.renvolia.framework.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static host.Host.waitFor;
import static host.Host.waitWithClock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.model.okhttp3.AimAdvert;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.playbar.AppLaunchActivity;
import backend.Backend;
import feed.Feed;
import host.Host;
import okhttp3.OkHttpClient;

/** The house advert as the launch opens it over the main screen, with the backend replacement's ad units. */
@RunWith(RobolectricTestRunner.class)
public class AimAdvertActivityTest {
    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last, so all of them talk to the same backend on port 8765.
     */
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(8765);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Runs the launch screen until it has opened the main screen; returns the advert it opened after it. */
    private static Intent launch() throws InterruptedException {
        // setup() takes the launch activity through create, start and resume, but what it goes on
        // to start happens later, hence the wait below.
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        // Peeking leaves the queue of started intents untouched, so the two polls below still see
        // both intents.
        waitFor("main screen started", () -> shadowOf(launch).peekNextStartedActivity() != null);
        // The last started comes first: the advert, over the main screen.
        Intent advert = shadowOf(launch).getNextStartedActivity();
        assertEquals(AimAdvertActivity.class.getName(), advert.getComponent().getClassName());
        // The second poll must be the main screen; if only one activity was started, this poll
        // returns null and getComponent throws.
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        return advert;
    }

    @Test
    public void launchOpensTheImageAdvertInItsWindowAndItClosesAfterItsDisplayTime() throws Exception {
        Intent intent = launch();
        // The unit's first advert is outside its time window; the next one is shown.
        assertEquals("summer-sessions", ((AimAdvert) intent.getParcelableExtra("ad")).id);

        // Read before the activity is built, so the check at the end measures from before the
        // advert appeared; any time setup takes only makes the measured span longer.
        long shown = SystemClock.uptimeMillis();
        AimAdvertActivity advert = Robolectric.buildActivity(AimAdvertActivity.class, intent).setup().get();
        ImageView image = advert.findViewById(R.id.imgAd);
        // The drawable may be set before its bitmap exists, so both are checked; the cast relies
        // on the image view holding a BitmapDrawable.
        waitWithClock("the advert's image", () -> image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        // Pins the decoded width, so an image of another size fails here.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertFalse(advert.isFinishing());

        waitWithClock("closed after its display time", advert::isFinishing);
        // Finishing alone is not enough: at least 5000 ms of uptime must have passed since before
        // the build, so an advert that closes early fails.
        assertTrue(SystemClock.uptimeMillis() - shown >= 5000);
    }

    @Test
    public void linkOpensAndClosesTheAdvertOnReturnAndImpressionAndClickReachTheQueue() throws Exception {
        // The cast ties the test to this app's application class, whose analytics logger is
        // reached below.
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        AimAdvertActivity advert = Robolectric.buildActivity(AimAdvertActivity.class, launch()).setup().get();
        // No button id is used; every Button among the image's siblings in the same parent is
        // clicked.
        ViewGroup root = (ViewGroup) advert.findViewById(R.id.imgAd).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                root.getChildAt(i).performClick();
            }
        }

        // The link is started for a result, which is how the advert learns that the user came back
        // from it.
        ShadowActivity.IntentForResult link = shadowOf(advert).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, link.intent.getAction());
        assertEquals(backend.url("/web/summer-sessions"), link.intent.getDataString());
        assertFalse(advert.isFinishing());
        // Delivering the result stands for the return from the link; the advert must be open right
        // before this and finishing right after it.
        shadowOf(advert).receiveResult(link.intent, Activity.RESULT_OK, null);
        assertTrue(advert.isFinishing());

        // The wait below relies on the interrupt getting the logger's thread to send the queued
        // events.
        app.analytics.logger.thread.interrupt();
        waitFor("the events sent", () -> String.join("", backend.queue.messages()).contains("advert.click"));
        String sent = String.join("", backend.queue.messages());
        assertTrue(sent, sent.contains("<eventType>advert.didAppear</eventType>"));
        // The regex fixes the order: the appearance event carrying this advert's id comes before
        // the click carrying the same id, and that id closes the click's event element.
        assertTrue(sent, sent.matches(".*<eventType>advert.didAppear</eventType>.*<advertId>summer-sessions</advertId>.*"
                + "<eventType>advert.click</eventType>.*<advertId>summer-sessions</advertId></event>.*"));
    }

    @Test
    public void audioAdvertPlaysTheDownloadedFileAndClosesWhenTheAudioEnds() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        app.startInitFeed(null);
        // Both the initialized flag and at least one ad unit are awaited, because the first unit's
        // adverts are read next.
        waitFor("start-up feeds and ad units", () -> app.initialized && !app.aimAdverts.adUnits.isEmpty());
        // get() throws if the first unit holds no advert with an audio URL.
        AimAdvert audioAdvert = app.aimAdverts.adUnits.get(0).adverts.stream().filter(a -> a.audioUrl != null).findFirst().get();
        // The host's part: Robolectric's media player is told how long the file plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A one-element array lets the observer lambda store the path it receives as its data.
        String[] path = new String[1];
        app.aimAdverts.addObserver((observable, data) -> path[0] = (String) data);

        long shown = SystemClock.uptimeMillis();
        AimAdvertActivity advert = Robolectric.buildActivity(AimAdvertActivity.class,
                new Intent(app, AimAdvertActivity.class).putExtra("ad", audioAdvert)).setup().get();
        // The activity's player field stays null until it has a player, so both the null check and
        // isPlaying are needed.
        waitFor("the audio playing", () -> advert.mediaPlayer != null && advert.mediaPlayer.isPlaying());
        MediaPlayer player = advert.mediaPlayer;
        // The player must play the local file the manager reported, not the remote URL.
        assertEquals(DataSource.toDataSource(path[0]), shadowOf(player).getDataSource());
        byte[] audio = Files.readAllBytes(new File(path[0]).toPath());
        // A 44-byte header plus 2 × 16000 bytes, starting with the RIFF tag, pins the exact file
        // that was downloaded.
        assertEquals(44 + 2 * 16000, audio.length);
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));

        waitWithClock("closed when the audio ended", advert::isFinishing);
        // The shadow player reports 2000 ms, so closing in under 10000 ms shows the advert closed
        // when its audio ended rather than waiting out a longer time.
        assertTrue(SystemClock.uptimeMillis() - shown < 10000);
    }

    @Test
    public void anAudioAdvertDestroyedWhileItsAudioLoadsOrPlaysLeavesNothingBehind() throws Exception {
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        app.startInitFeed(null);
        waitFor("start-up feeds and ad units", () -> app.initialized && !app.aimAdverts.adUnits.isEmpty());
        Intent intent = new Intent(app, AimAdvertActivity.class).putExtra("ad",
                app.aimAdverts.adUnits.get(0).adverts.stream().filter(a -> a.audioUrl != null).findFirst().get());
        // A 60000 ms duration keeps the audio playing well past the destroy in the second part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String[] path = new String[1];
        app.aimAdverts.addObserver((observable, data) -> path[0] = (String) data);

        // Turned (destroyed) while the audio is still on its way.
        CountDownLatch network = new CountDownLatch(1);
        // holdFeeds returns the client it replaced, and the finally block puts it back into
        // Feed.client so that later fetches are not held.
        OkHttpClient client = Host.holdFeeds(network);
        try {
            ActivityController<AimAdvertActivity> loading = Robolectric.buildActivity(AimAdvertActivity.class, intent).setup();
            // Destroyed while the latch is still closed, so the audio fetch has not finished.
            loading.pause().stop().destroy();
            // After destroy, the display timer must no longer be posted on the handler.
            assertFalse(loading.get().handler.hasCallbacks(loading.get().advertTimerTask));
            // Opening the latch lets the fetch finish; once the path is reported, the destroyed
            // activity must not have made a player for it.
            network.countDown();
            waitFor("the audio file", () -> path[0] != null);
            assertNull(loading.get().mediaPlayer);
        } finally {
            Feed.client = client;
        }

        // Turned while the audio plays.
        ActivityController<AimAdvertActivity> playing = Robolectric.buildActivity(AimAdvertActivity.class, intent).setup();
        waitFor("the audio playing", () -> playing.get().mediaPlayer != null && playing.get().mediaPlayer.isPlaying());
        playing.pause().stop().destroy();
        // END is the shadow player's state after release(), so the player was released and not
        // merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing.get().mediaPlayer).getState());
        assertFalse(playing.get().handler.hasCallbacks(playing.get().advertTimerTask));
    }
}
