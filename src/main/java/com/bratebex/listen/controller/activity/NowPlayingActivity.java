/*
 * Extends PlayerActivity and keeps its controls in step with playback by calling updateControls on
 * resume and on every audio event. A non-empty on-demand playlist selects episode mode: the show
 * button and the live flag depend on it. The skip button's enabled state comes from the current
 * station's skip allowance. The navigation buttons end the screen through closeWithResult, which
 * returns page 1 for stations or page 2 with the show name.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.StationSkipManager;
import com.bauermedia.downtownradio.R;
import com.renvolia.framework.player.AudioEvent;

import app.playbar.NowPlayingVisibilityTask;
import app.playbar.PlayerActivity;
import app.playbar.SkipButtonVisibilityTask;

/**
 * Full-screen player for the current station or episode. It can send the main screen to a tab
 * (extra page) or to the playing episode's show (extra show), request 1238. Its skip buttons make
 * a DVR skip on the live engine or an RCS skip of the station's song, while the allowance lasts.
 */
public class NowPlayingActivity extends PlayerActivity {

    public View rootView;
    public View liveBadge;
    public View pendingBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        rootView = findViewById(R.id.root);
        liveBadge = findViewById(R.id.liveBadge);
        pendingBadge = findViewById(R.id.pendingBadge);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateControls();
    }

    @Override
    public void audioEventReceived(AudioEvent audioEvent) {
        super.audioEventReceived(audioEvent);
        updateControls();
    }

    public void updateControls() {
        // listenApp may be null, and then nothing is updated.
        if (listenApp == null) {
            return;
        }
        boolean onDemand = listenApp.onDemandPlaylist.size() > 0;
        // The flag passed is true only for a live station when no on-demand playlist is loaded.
        runOnUiThread(new NowPlayingVisibilityTask(this, !onDemand && StationManager.getInstance().isLive()));
        // The skip buttons' visibility follows whether the app is currently playing.
        runOnUiThread(new SkipButtonVisibilityTask(this, listenApp.isPlaying()));
        findViewById(R.id.btnShow).setVisibility(onDemand ? View.VISIBLE : View.GONE);
        if (listenApp.currentStation != null) {
            // With no current station the skip button keeps whatever enabled state it already had.
            findViewById(R.id.btnSkip).setEnabled(StationSkipManager.getInstance(listenApp.currentStation.getId()).canSkip());
        }
    }

    public void onRadioSkipButtonListener(View view) {
        if (listenApp.streamingBinder != null) {
            // Without a bound streaming service the tap does nothing.
            listenApp.streamingBinder.skip();
        }
    }

    public void onSkipButtonListener(View view) {
        if (listenApp.currentStation != null) {
            // updateControls is handed over as the callback, so the controls are refreshed when
            // the skip manager reports back.
            StationSkipManager.getInstance(listenApp.currentStation.getId()).skip(listenApp.currentStation, this::updateControls);
        }
    }

    public void onShowButtonListener(View view) {
        // The entry at playlistIndex is cast to AudibleOnDemandItem; its show goes back with page
        // 2.
        AudibleOnDemandItem item = (AudibleOnDemandItem) listenApp.onDemandPlaylist.get(listenApp.playlistIndex);
        closeWithResult(2, item.show);
    }

    public void onStationsButtonListener(View view) {
        closeWithResult(1, null);
    }

    public void onRadioLiveButtonListener(View view) {
        // Playback is reset and then started again, and the controls are refreshed to match.
        listenApp.resetPlayback();
        listenApp.startPlayback();
        updateControls();
    }

    public void onPremiumButtonListener(View view) {
        showPremiumDelayed(0);
    }

    public void onCloseButtonListener(View view) {
        dismissScreen();
    }

    /**
     * For example, the stations button gives page 1 and a null show; the caller reads both extras.
     */
    public final void closeWithResult(int page, String showName) {
        Intent data = new Intent();
        data.putExtra("page", page);
        data.putExtra("show", showName);
        setResult(RESULT_OK, data);
        dismissScreen();
    }
}
