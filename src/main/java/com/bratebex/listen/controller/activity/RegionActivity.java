/*
 * Looks up the station named by stationId in the init feed and lists one row per entry of its
 * regions attribute. The screen closes at once when the app, the station or the attribute is
 * missing. A tap saves the region in preferences and in ApiUrls.regionCode, switches to the
 * station unless the fromSettings extra is set, and returns the station id.
 */
package com.bratebex.listen.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratebex.listen.model.StationItem;
import com.bauermedia.downtownradio.R;
import app.util.AppLog;

import app.api.ApiUrls;
import app.playbar.PlayerActivity;

/**
 * Region choice for a regional station (extra stationId): lists the region codes of its regions
 * element. The chosen one becomes the app's region (pref regionCode); outside the settings the
 * station then plays. Returns the station id (request 1237).
 */
public class RegionActivity extends PlayerActivity {

    public StationItem station;
    public boolean fromSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        // listenApp is checked before any lookup uses it.
        if (listenApp == null) {
            finish();
            return;
        }
        fromSettings = getIntent().getBooleanExtra("fromSettings", false);
        station = listenApp.initFeed.getStation(getIntent().getStringExtra("stationId"));
        ((TextView) findViewById(R.id.txtTitle)).setText(listenApp.getLocalizedString("region_title"));

        String regions = station != null ? station.getAttribute("regions") : null;
        if (regions == null) {
            finish();
            return;
        }
        LinearLayout lytStations = (LinearLayout) findViewById(R.id.lytStations);
        // For regions north, south the rows are tagged north and south after trimming and labelled
        // from region_north and region_south.
        for (String region : regions.split(",")) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.row_text, lytStations, false);
            row.setText(listenApp.getLocalizedString("region_" + region.trim()));
            row.setTag(region.trim());
            row.setOnClickListener(regionClickListener);
            lytStations.addView(row);
        }
    }

    public View.OnClickListener regionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String region = (String) view.getTag();
            AppLog.d("REG region: " + region);
            listenApp.prefs.putString("regionCode", region);
            listenApp.prefs.commit();
            // The static field is set alongside the pref, so code that reads ApiUrls.regionCode
            // sees the new region at once.
            ApiUrls.regionCode = region;
            // From the settings the region changes but playback is left as it is.
            if (!fromSettings) {
                changeStation(station, null);
            }
            Intent data = new Intent();
            data.putExtra("stationId", station.getId());
            setResult(RESULT_OK, data);
            finish();
        }
    };

    public void onCloseButtonListener(View view) {
        finish();
    }
}
