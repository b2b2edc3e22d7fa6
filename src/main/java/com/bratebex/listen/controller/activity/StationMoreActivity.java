/*
 * Finds the brand entry in the all-stations feed from the stationId extra and lists its related
 * stations, each row tagged with its StationListItem. The screen closes at once when the app, the
 * brand or its related list is missing. A tap on a premium station by a non-premium user opens the
 * premium offer and leaves this screen open. Any other tap changes to the matching root station
 * and closes with RESULT_OK.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratebex.listen.model.StationListItem;
import com.bauermedia.downtownradio.R;

import app.playbar.PlayerActivity;

/**
 * The stations of a brand (extra stationId, the brand's station code): a tapped one plays and the
 * screen closes (request 1240).
 */
public class StationMoreActivity extends PlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_more);
        if (listenApp == null) {
            finish();
            return;
        }
        StationListItem brandStation = listenApp.allStationsFeed.getStationListItem(getIntent().getStringExtra("stationId"));
        if (brandStation == null || brandStation.stationRelated == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(brandStation.stationName);
        LinearLayout lytStations = (LinearLayout) findViewById(R.id.lytStations);
        for (StationListItem station : brandStation.stationRelated) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.row_text, lytStations, false);
            row.setText(station.stationName);
            row.setTag(station);
            row.setOnClickListener(stationClickListener);
            lytStations.addView(row);
        }
    }

    public View.OnClickListener stationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StationListItem station = (StationListItem) view.getTag();
            if (station.isPremium() && !listenApp.isPremiumUser()) {
                showPremiumDelayed(0);
                return;
            }
            // The root station is found in the init feed by display name, not by id, so a related
            // station and its root must share a name.
            changeStation(listenApp.initFeed.getRootStationByName(station.stationName), null);
            setResult(RESULT_OK);
            finish();
        }
    };

    public void onCloseButtonListener(View view) {
        finish();
    }
}
