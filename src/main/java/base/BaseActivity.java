/*
 * Shared base for the app's screens. onCreate fills in the application under both its types, a
 * main-thread handler and the shared settings and location, then calls up to AppCompatActivity. A
 * screen that implements AudioEventListener is registered with both the application and the cast
 * player in onResume and removed in onPause, so it hears player events only while in the
 * foreground. The play-bar button and the prepareStream/finishStream pair drive playback through
 * the application, and startActivity(name, …) builds a screen's class name from a short name.
 */
package base;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ondemand.AudioEventListener;
import app.playout.PrefsStore;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the app's screens: the application under its two types, the screen itself, a main-thread
 * handler, the stored settings and the play bar's icons.
 */
public class BaseActivity extends AppCompatActivity implements Observer {

    /**
     * The settings store and the last known location, as the screens read them.
     */
    public static final class Storage {
        public PrefsStore settings;
        public Location lastLocation;
    }

    public ListenMainApplication app;
    public MainApplication mainApplication;
    public BaseActivity hostActivity;
    public Handler handler;
    public final Storage storage = new Storage();
    public boolean chromecastEnabled = false;

    public int playIcon = R.drawable.play_small_button;
    public int pauseIcon = R.drawable.pause_small_button;
    public int stopIcon = R.drawable.stop_small_button;
    public int bufferingIcon = R.drawable.stop_small_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are set before super.onCreate, so code run during the superclass's creation
        // already sees them.
        hostActivity = this;
        handler = new Handler(Looper.getMainLooper());
        mainApplication = MainApplication.instance;
        // When MainApplication.instance is null, settings stay null and every player call guarded
        // below does nothing.
        if (mainApplication != null) {
            storage.settings = mainApplication.prefs;
        }
        // instanceof is false for null, so app stays null unless the application is the Listen
        // subtype.
        if (mainApplication instanceof ListenMainApplication) {
            app = (ListenMainApplication) mainApplication;
            storage.lastLocation = app.lastLocation();
        }
        super.onCreate(savedInstanceState);
    }

    /** A screen that listens for player events hears them while it is in the foreground. */
    @Override
    public void onResume() {
        super.onResume();
        if (mainApplication != null && this instanceof AudioEventListener) {
            // The same listener goes to both players; onPause removes it from both, so the two
            // calls must stay paired.
            mainApplication.addAudioEventListener((AudioEventListener) this);
            AimChromecast.getInstance().addAudioEventListener((AudioEventListener) this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainApplication != null && this instanceof AudioEventListener) {
            mainApplication.removeAudioEventListener((AudioEventListener) this);
            AimChromecast.getInstance().removeAudioEventListener((AudioEventListener) this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Starts the screen that a name stands for, beside the main screen ("inStream": InStreamActivity),
     * with string extras.
     */
    public void startActivity(String name, String[] keys, String[] values) {
        // The class name is the main activity's package plus the name with its first letter
        // upper-cased and "Activity" appended: "inStream" in package p gives p.InStreamActivity.
        // An empty name throws on charAt(0).
        Intent intent = new Intent().setClassName(this, app.getMainActivityClass().getPackage().getName() + "." + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Activity");
        // Keys and values pair by index, so values must be at least as long as keys.
        for (int i = 0; i < keys.length; i++)
            intent.putExtra(keys[i], values[i]);
        startActivity(intent);
    }

    /**
     * The play bar's live button: stops the live stream when it plays, else starts it.
     */
    public void onPlayStopButtonListener(View view) {
        if (mainApplication != null) {
            // The player's current state decides whether this press stops or starts.
            if (mainApplication.isPlaying()) {
                mainApplication.stopPlayback();
            } else {
                mainApplication.startPlayback();
            }
        }
    }

    /**
     * Called when the listener has switched to another station, before it starts.
     */
    public void onStationChanged() {
        AppLog.d("STA onStationChanged()");
        invalidateOptionsMenu();
    }

    /**
     * A station played again while its stream is on: the stream stops here and starts again with
     * the new station data in finishStream.
     */
    public void prepareStream() {
        // Only the stop happens here; playback stays off until finishStream is called.
        if (app != null) {
            app.stopPlayback();
        }
    }

    public void finishStream() {
        if (app != null) {
            app.startPlayback();
        }
    }
}
