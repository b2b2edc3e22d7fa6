/*
 * Parses the start-up XML into settings, stations and premium flags, and starts the premium status
 * request when asked. parseData builds everything in locals and assigns the fields only once the
 * whole document has parsed, so lookups never see a half-filled state and a failure keeps the
 * previous values. The station lookups search the list from the last parse, and
 * startPremiumStatusFeed uses premiumStatusUrl from that same parse.
 */
package com.bratebex.listen.model;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.Observer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import feed.Feed;

/**
 * The start-up feed (XML): the settings texts, the premium flags and the stations. Observers
 * receive this feed once it is parsed, or the exception.
 */
public class InitFeed extends Feed {
    public SettingsItem settingsItem = new SettingsItem();
    public ArrayList<StationItem> stations = new ArrayList<>();
    public boolean premiumEnabled = false;
    public boolean premiumLapsed = false;
    public String premiumStatusUrl;
    public String signInIncentiveItem;
    public PremiumStatusFeed premiumStatusFeed = new PremiumStatusFeed();

    @Override
    public void parseData(InputSource inputSource) {
        try {
            Element root = builder.parse(inputSource).getDocumentElement();
            SettingsItem settings = new SettingsItem();
            // getElementsByTagName matches at any depth. Only the first settings element is used;
            // without one, the fresh SettingsItem is kept unpopulated.
            NodeList settingsNodes = root.getElementsByTagName("settings");
            if (settingsNodes.getLength() > 0) {
                settings.populate((Element) settingsNodes.item(0));
            }
            NodeList premiumNodes = root.getElementsByTagName("premium");
            Element premium = premiumNodes.getLength() > 0 ? (Element) premiumNodes.item(0) : null;
            ArrayList<StationItem> parsed = new ArrayList<>();
            // Every station element anywhere in the document becomes a StationItem, in document
            // order.
            NodeList stationNodes = root.getElementsByTagName("station");
            for (int i = 0; i < stationNodes.getLength(); i++) {
                StationItem station = new StationItem();
                station.populate((Element) stationNodes.item(i));
                parsed.add(station);
            }
            // Fields are assigned only from here on, after all parsing has succeeded.
            settingsItem = settings;
            stations = parsed;
            // getAttribute returns an empty string for a missing attribute, so a flag is true only
            // for the text true, in any letter case. With no premium element, both flags are
            // false.
            premiumEnabled = premium != null && "true".equalsIgnoreCase(premium.getAttribute("enabled"));
            premiumLapsed = premium != null && "true".equalsIgnoreCase(premium.getAttribute("lapsed"));
            // hasAttribute tells an absent attribute apart from an empty one; an absent statusUrl
            // leaves null, which makes startPremiumStatusFeed do nothing.
            premiumStatusUrl = premium != null && premium.hasAttribute("statusUrl") ? premium.getAttribute("statusUrl") : null;
            signInIncentiveItem = SettingsItem.text(root, "signInIncentive");
            AppLog.d("INI stations: " + stations.size());
        } catch (Exception e) {
            AppLog.w("INI parse: " + e);
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        // Observers receive the feed itself on success, and the exception on failure.
        notifyObservers(this);
    }

    public StationItem[] getStations() {
        // A new array on each call; the StationItem objects inside it are shared.
        return stations.toArray(new StationItem[0]);
    }

    public StationItem getStation(String id) {
        for (StationItem station : stations) {
            // The id is matched without regard to case. Stations without an id are skipped, and a
            // null id finds nothing.
            if (station.getId() != null && station.getId().equalsIgnoreCase(id)) {
                return station;
            }
        }
        return null;
    }

    public StationItem getStation(int index) {
        return index >= 0 && index < stations.size() ? stations.get(index) : null;
    }

    public StationItem getRootStationByName(String name) {
        for (StationItem station : stations) {
            // Compares the name attribute without regard to case; a null name finds nothing.
            if (name != null && name.equalsIgnoreCase(station.getRootAttribute("name"))) {
                return station;
            }
        }
        return null;
    }

    public boolean isUserPremiumLapsed() {
        return premiumLapsed;
    }

    public boolean hasSignInIncentiveItem() {
        return signInIncentiveItem != null && !signInIncentiveItem.isEmpty();
    }

    /** Asks the server for the signed-in user's premium status; the observer hears the reply. */
    public void startPremiumStatusFeed(Observer observer) {
        // Without a status URL nothing is requested and the observer is never called.
        if (premiumStatusUrl == null) {
            return;
        }
        // Removing and then re-adding leaves the observer registered exactly once.
        premiumStatusFeed.deleteObserver(observer);
        premiumStatusFeed.addObserver(observer);
        premiumStatusFeed.setUrl(premiumStatusUrl);
        premiumStatusFeed.startFeed();
    }
}
