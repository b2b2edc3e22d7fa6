/*
 * Shows one advert passed in the "ad" extra, either as an image with optional audio or as a
 * background video, and closes itself once the display timer and any audio have both finished.
 * onCreate picks the format, starts the image load or video playback, asks the application's
 * advert manager for the audio and posts the timer. update receives the cached audio path and
 * hands it to a player built by createMediaPlayer. The timer, the link click and the player
 * callbacks set the shared flags timerElapsed and audioFinished, and each then calls finishIfDone.
 * Key presses are swallowed, so closing is left to finishIfDone.
 */
package com.renvolia.framework.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bauermedia.downtownradio.R;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.model.okhttp3.AimAdvert;

import app.util.AppLog;

import analytics.AnalyticsManager;

import app.playout.ItemMetadata;
import java.io.InputStream;
import java.net.URL;
import java.util.Observable;

import base.BaseActivity;
import ui.VideoCompletionListener;
import ui.VideoErrorListener;
import ui.VideoPreparedListener;

public class AimAdvertActivity extends BaseActivity {

    /**
     * Shared application object that supplies the advert manager aimAdverts, the analytics manager
     * and the current playout item.
     */
    public MainApplication app = MainApplication.instance;

    public String advertLink = null;
    public String advertId = null;

    /**
     * Set by the timer, by a link click and by audio completion; finishIfDone closes the screen
     * only when this and audioFinished are both true.
     */
    public boolean timerElapsed = false;
    /**
     * Starts true, so an advert with no audio, or whose audio has not prepared yet, closes on the
     * timer alone; the prepared callback sets it false, so playing audio holds the screen open
     * past the timer.
     */
    public boolean audioFinished = true;

    /**
     * Assigned in update once the audio path arrives; it stays null when there is no audio, which
     * is why onDestroy checks it before releasing.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * Posted on the inherited handler with the display time as its delay; it is removed before
     * reposting and in onDestroy so that it cannot fire after the screen is gone.
     */
    public Runnable advertTimerTask = new Runnable() {
        @Override
        public void run() {
            AppLog.d("onAdvertTimerTask()");
            timerElapsed = true;
            finishIfDone();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);

        // Without the "ad" extra nothing is shown and no timer is posted, so the timer never
        // reaches finishIfDone.
        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("ad")) {

            final AimAdvert advert = extras.getParcelable("ad");

            // Determine which format of the advert to display
            if (advert.imageUrl != null) {

                AppLog.d("displayImage(" + advert.imageUrl + ")");

                // Load image asynchronously
                findViewById(R.id.imgAd).setVisibility(View.VISIBLE);
                // The download and decode run off the main thread, and the bitmap is set when the
                // task finishes.
                new ImageLoadTask(findViewById(R.id.imgAd)).execute(advert.imageUrl);

                // Request an audio file for the advert
                if (advert.audioUrl != null) {
                    // Audio is only requested for the image format. The observer is registered
                    // before requestAudio so that a notification sent during the request still
                    // reaches update.
                    AppLog.d("requestAudio(" + advert.audioUrl + ")");
                    // Observe the advert manager for notifications
                    app.aimAdverts.addObserver(this);

                    // Begin audio loading
                    app.aimAdverts.requestAudio(advert.audioUrl);
                }

            } else if (advert.videoUrl != null) {

                // Play video in the background
                AppLog.d("playVideo(" + advert.videoUrl + ")");

                // A missing view skips the video but still lets the timer below run.
                final VideoView video = findViewById(R.id.vidBackground);
                if (video != null && advert.videoUrl != null) {

                    findViewById(R.id.lytVideoBackground).setVisibility(View.VISIBLE);

                    // Set the video URI
                    video.setVideoURI(Uri.parse(advert.videoUrl));

                    final DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    video.setOnErrorListener(new VideoErrorListener(this));
                    video.setOnPreparedListener(new VideoPreparedListener());
                    video.setOnCompletionListener(new VideoCompletionListener(this));
                    video.start();
                }
            }

            // Timings (display time is in seconds)
            long displayTime = 30;
            // The value arrives as text and must parse as a decimal integer; for example "15"
            // gives a delay of 15 * 1000 = 15000 ms, and the product is computed as a long.
            if (advert.displayTime != null) {
                displayTime = Integer.valueOf(advert.displayTime);
            }
            AppLog.d("setAdvertTimer(" + displayTime + ")");
            // Clearing any earlier posting keeps at most one pending timer.
            handler.removeCallbacks(advertTimerTask);
            // A negative display time posts no timer, so timerElapsed stays false until a link
            // click or the audio completes.
            if (displayTime >= 0) {
                handler.postDelayed(advertTimerTask, displayTime * 1000);
            }

            // Grab the link to display when clicked
            advertLink = advert.linkUrl;

            // Grab the advert ID for metadata and logging
            advertId = advert.id;

            // Send analytics for the show
            final AnalyticsManager analytics = app.analytics;
            try {
                if (analytics.enabled) {
                    analytics.tracker.trackAdImpression(advertId);
                }
            } catch (Exception e) {
                // Analytics failures are ignored
            }
        }
    }

    // Disable the default options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true leaves the options menu empty.
        menu.clear();
        return true;
    }

    /**
     * The screen lets go of the advert manager, its audio and its timer, since none of them ends
     * with it.
     */
    @Override
    public void onDestroy() {
        app.aimAdverts.deleteObserver(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        handler.removeCallbacks(advertTimerTask);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallow all key presses (including back) while an ad is on screen
        return true;
    }

    /**
     * Click handler that receives the tapped view. It marks the timer as elapsed so that, when the
     * linked screen returns, finishIfDone can close this one as soon as any audio is done; audio
     * still playing keeps it open until completion.
     */
    public void onLinkButtonClickListener(final View sender) {
        AppLog.d("onLinkButtonClickListener ()");

        //  Stop the advert timer if it has not been stopped already
        AppLog.d("stopAdvertTimer()");
        timerElapsed = true;
        handler.removeCallbacks(advertTimerTask);

        // Send analytics for the click
        final ItemMetadata item = app.currentItem;
        final AnalyticsManager analytics = app.analytics;
        if (item != null) {
            item.getField("id");
            try {
                if (analytics.enabled) {
                    analytics.tracker.trackAdClick(advertId);
                }
            } catch (Exception e) {
                // Analytics failures are ignored
            }
        } else {
            try {
                if (analytics.enabled) {
                    analytics.tracker.trackAdClick(advertId);
                }
            } catch (Exception e) {
                // Analytics failures are ignored
            }
        }

        final Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertLink));
        // onActivityResult uses this request code to recognise the return from the link.
        startActivityForResult(linkIntent, 1236);
    }

    // Wait for the link to return
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1236: {
                finishIfDone();
                break;
            }
            default:
                break;
        }
    }

    // Implementation of the Observer interface
    @Override
    public void update(Observable observable, Object data) {

        // Only notifications from the advert manager are handled, and the observer is removed
        // first so that one request leads to at most one playback.
        if (observable == app.aimAdverts) {
            // Observable is a notification from the advert manager

            AppLog.d("observable == app.aimAdverts");

            // Stop observing
            app.aimAdverts.deleteObserver(this);

            // Check if a valid file path was returned
            if (data.getClass() == String.class) {
                // The data is the path to the locally cached advert audio file
                final String audioFilePath = (String) data;
                // A String payload is the local path of the cached audio; any other payload leaves
                // audioFinished true, so the timer alone decides when to close.
                AppLog.d("Audio path: " + audioFilePath);

                try {
                    AppLog.d("playAudio(" + audioFilePath + ")");
                    // Create media player
                    mediaPlayer = createMediaPlayer();
                    // The data source must be set before prepareAsync. That call returns at once,
                    // and playback starts in the prepared callback set up by createMediaPlayer.
                    mediaPlayer.setDataSource(audioFilePath);
                    // Initialize the media player
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    // A failure here leaves audioFinished true, so the timer still closes the
                    // screen.
                    e.printStackTrace();
                }

            } else {
                AppLog.w("Failed to get audio path from cached file...");
            }
        }
    }

    /**
     * Builds a player whose callbacks drive audioFinished and timerElapsed; every outcome except
     * preparation ends in finishIfDone.
     */
    public MediaPlayer createMediaPlayer() {
        AppLog.d("createMediaPlayer ()");
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AppLog.w("onError [" + what + "] with extra [" + extra + "]");
                // An error counts as the audio being done, but the screen closes only if the timer
                // has also elapsed; returning false makes the player go on to call the completion
                // listener.
                audioFinished = true;
                finishIfDone();
                return false;
            }
        });
        mediaPlayer.setOnInfoListener(new InfoListener());
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AppLog.d("onPrepared ()");
                // Cleared only at this point, so the timer can still close the screen while the
                // audio is loading.
                audioFinished = false;
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AppLog.d("onCompletion ()");
                // Completion ends both conditions, sets timerElapsed and drops the pending timer,
                // so the finishIfDone call below always closes the screen.
                audioFinished = true;
                mp.reset();
                mp.release();
                // Stop the advert timer
                AppLog.d("stopAdvertTimer()");
                timerElapsed = true;
                handler.removeCallbacks(advertTimerTask);
                finishIfDone();
            }
        });
        return mediaPlayer;
    }

    /**
     * Called from the timer, the link return, audio completion and audio error. For example, if
     * the timer fires (true) while audio plays (false), the screen waits for completion.
     */
    public void finishIfDone() {
        if (audioFinished && timerElapsed) {
            overridePendingTransition(R.anim.fade_in_short, R.anim.fade_out_short);
            finish();
        }
    }

    // Load images asynchronously
    public final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView imageView;

        public ImageLoadTask(final ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A failure to open or decode gives null, and
            // onPostExecute then leaves the view without an image.
            final String urlDisplay = urls[0];
            Bitmap bitmap;
            try {
                try (InputStream stream = new URL(urlDisplay).openStream()) {
                    bitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (final Exception e) {
                AppLog.logError(e, new StringBuilder("Error: "));
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so touching the view here is allowed.
            imageView.setImageBitmap(result);
        }
    }
}
