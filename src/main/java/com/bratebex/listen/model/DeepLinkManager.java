/*
 * Keeps the single pending deep link for the app. setLink turns an Android Uri into a DeepLink,
 * choosing its action from the Uri host, and callers read it through hasLink and getDeepLink until
 * clearLink or a null Uri removes it. It also stores a universal link id and default action and
 * station strings. All of this state lives on one lazily created instance.
 */
package com.bratebex.listen.model;

import android.net.Uri;

import app.util.AppLog;

public class DeepLinkManager {
    /**
     * Host names that getAction matches exactly and case-sensitively; any host outside this set
     * counts as a station code.
     */
    private static final String URI_HOST_HOME = "home";
    private static final String URI_HOST_MY_LIST = "mylist";
    private static final String URI_HOST_QUEUE = "queue";
    private static final String URI_HOST_LISTEN_AGAIN = "listenagain";
    private static final String URI_HOST_SHOWS = "shows";
    private static final String URI_HOST_STATIONS = "stations";
    private static final String URI_HOST_SETTINGS = "settings";
    private static final String URI_HOST_BOX_SET = "boxset";
    private static final String URI_HOST_PODCAST = "podcast";
    private static final String URI_HOST_RADIO = "radio";
    private static final String URI_HOST_WEB = "web";
    private static final String URI_HOST_LOGIN = "login";
    private static final String URI_HOST_BRAND = "brand";
    private static final String URI_HOST_PREMIUM = "premium";
    private static final String URI_HOST_EVENT = "event";
    private static final String URI_HOST_ALEXA_FLOW = "alexa-flow";


    private static DeepLinkManager instance = null;
    private DeepLink link = null;
    private String defaultAction = null, defaultStation = null, universalLinkId;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static DeepLinkManager getInstance() {
        if (instance == null) instance = new DeepLinkManager();
        return instance;
    }

    public DeepLink getDeepLink() {
        return link;
    }

    public void clearLink() {
        AppLog.d("LNK clearLink()");
        link = null;
    }

    public void setDefaultAction(String defaultAction) {
        this.defaultAction = defaultAction;
    }

    public void setDefaultStation(String defaultStation) {
        this.defaultStation = defaultStation;
    }

    public String getUniversalLinkId() {
        AppLog.d("LNK getUniversalLinkId()");
        return universalLinkId;
    }

    public void setUniversalLinkId(String universalLinkId) {
        AppLog.d("LNK setUniversalLinkId(" + universalLinkId + ")");
        this.universalLinkId = universalLinkId;
    }

    public boolean hasLink() {
        return link != null;
    }

    /**
     * Each call replaces any earlier link. The Uri host goes both to getAction and into the
     * DeepLink, while the path and query are passed still encoded for DeepLink to split and
     * decode.
     */
    public void setLink(Uri uri) {
        AppLog.d("LNK setLink(" + (uri != null ? uri.toString() : null) + ")");

        if (uri != null) {
            this.link = new DeepLink(getAction(uri), uri.getHost(), uri.getEncodedPath(), uri.getEncodedQuery());
        } else {
            this.link = null;
        }
    }

    /**
     * Returns NONE for a Uri with no host, the matching action for a listed host, and STATION_CODE
     * for any other host; for example, a host of 'xyz' maps to STATION_CODE.
     */
    private DeepLinkActionType getAction(Uri uri) {
        String action = uri.getHost();

        // Checked first so the equals calls below never run on null.
        if (action == null) return DeepLinkActionType.NONE;

        if (action.equals(URI_HOST_HOME)) return DeepLinkActionType.HOME;
        if (action.equals(URI_HOST_SHOWS)) return DeepLinkActionType.SHOWS;
        if (action.equals(URI_HOST_STATIONS)) return DeepLinkActionType.STATIONS;
        if (action.equals(URI_HOST_QUEUE)) return DeepLinkActionType.QUEUE;
        if (action.equals(URI_HOST_MY_LIST)) return DeepLinkActionType.MY_LIST;
        if (action.equals(URI_HOST_SETTINGS)) return DeepLinkActionType.SETTINGS;
        if (action.equals(URI_HOST_LISTEN_AGAIN)) return DeepLinkActionType.LISTEN_AGAIN;
        if (action.equals(URI_HOST_BOX_SET)) return DeepLinkActionType.BOX_SET;
        if (action.equals(URI_HOST_PODCAST)) return DeepLinkActionType.PODCAST;
        if (action.equals(URI_HOST_RADIO)) return DeepLinkActionType.RADIO;
        if (action.equals(URI_HOST_WEB)) return DeepLinkActionType.WEB;
        if (action.equals(URI_HOST_LOGIN)) return DeepLinkActionType.LOGIN;
        if (action.equals(URI_HOST_BRAND)) return DeepLinkActionType.BRAND;
        if (action.equals(URI_HOST_PREMIUM)) return DeepLinkActionType.PREMIUM;
        if (action.equals(URI_HOST_EVENT)) return DeepLinkActionType.EVENT;
        if (action.equals(URI_HOST_ALEXA_FLOW)) return DeepLinkActionType.ALEXA_FLOW;



        else return DeepLinkActionType.STATION_CODE;

    }
}
