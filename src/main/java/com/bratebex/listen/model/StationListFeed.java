/*
 * Parses the station list JSON with Gson and keeps it for lookups by station code or brand code.
 * parseData swaps in a new list and notifies observers. setStationListItem also swaps in a new
 * list instead of editing the current one, so a list taken earlier from getStations does not
 * change under its holder.
 */
package com.bratebex.listen.model;

import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

/** A station list (JSON array of stations); observers receive the stations, or the exception. */
public class StationListFeed extends Feed {
    private Gson gson = new Gson();
    public ArrayList<StationListItem> stations = new ArrayList<>();

    @Override
    public void parseData(InputStream inputStream) {
        try {
            ArrayList<StationListItem> parsed = gson.fromJson(new InputStreamReader(inputStream),
                    new TypeToken<ArrayList<StationListItem>>() {}.getType());
            // A null result from Gson becomes an empty list, so hasStations and the lookups need
            // no null checks.
            stations = parsed != null ? parsed : new ArrayList<StationListItem>();
        } catch (Exception e) {
            AppLog.w("STA station list: " + e);
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(stations);
    }

    public ArrayList<StationListItem> getStations() {
        return stations;
    }

    public boolean hasStations() {
        return !stations.isEmpty();
    }

    public StationListItem getStationListItem(String stationCode) {
        for (StationListItem station : stations) {
            // Station codes match ignoring case. Entries without a code are skipped, and the first
            // match wins.
            if (station.stationCode != null && station.stationCode.equalsIgnoreCase(stationCode)) {
                return station;
            }
        }
        return null;
    }

    /** Puts the station in the list at once, in place of an older entry with the same code. */
    public void setStationListItem(StationListItem item) {
        ArrayList<StationListItem> updated = new ArrayList<>(stations);
        // When no station has that code, remove(null) leaves the list unchanged. Otherwise the
        // first entry equal to the found one goes, and StationListItem equality is by stationId.
        updated.remove(getStationListItem(item.stationCode));
        // The new entry goes to the front: [A, B, C] with a new B becomes [B, A, C].
        updated.add(0, item);
        stations = updated;
    }

    public String getStationBrandCodeByStationCode(String stationCode) {
        StationListItem station = getStationListItem(stationCode);
        return station != null ? station.getBrandCode() : null;
    }

    public ArrayList<StationListItem> getStationsByBrand(String brandCode) {
        ArrayList<StationListItem> brandStations = new ArrayList<>();
        for (StationListItem station : stations) {
            // A null brandCode matches nothing, not even stations without a brand.
            if (brandCode != null && brandCode.equals(station.getBrandCode())) {
                brandStations.add(station);
            }
        }
        return brandStations;
    }
}
