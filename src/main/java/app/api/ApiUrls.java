/*
 * Builds the request URLs and one JSON string that the app sends to its backend. Each one joins
 * the static base URLs, platform, version, app code and region code with the arguments of the
 * call. Other code must fill these public static slots before any builder runs. Only regionCode
 * has a default, and an unset slot is concatenated as the text "null". Several builders read
 * premium state and the device id from the application singleton cast to ListenMainApplication,
 * and the init builders also read and write a stored last location. verifyUrl is the only builder
 * that URL-encodes its argument; the others insert arguments as given.
 */
package app.api;

import app.util.AppLog;
import android.location.Location;
import android.os.Build;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import app.util.AndroidHelpers;
import com.renvolia.framework.controller.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrls {
    public static String platform;
    public static String appVersion;
    public static String baseUrl;
    public static String secondaryBaseUrl;
    public static String searchBaseUrl;
    public static String upcomingBaseUrl;
    public static String appCode;
    public static String regionCode;

    static {
        // Used as a path segment by the search and stationlist builders, and as a query or JSON
        // value by the other builders that carry a region.
        ApiUrls.regionCode = "GB";
    }

    /**
     * Page size is fixed at 100 through _pp, and entity_type is sent twice, once for each entity
     * kind.
     */
    public static String listenAgainEpisodeSearchUrl(final String str) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        // The query comes URL-encoded from its caller and is inserted as given. premium follows isPremiumEnabled,
        // while the shows and episode builders use isPremiumUser.
        return ApiUrls.searchBaseUrl + ApiUrls.regionCode + "?entity_type=listenagain&entity_type=boxset_episode&app_code=" + ApiUrls.appCode + "&query=" + str + "&premium=" + (listenMainApplication.isPremiumEnabled() ? 1 : 0) + "&_pp=" + 100;
    }
    
    /**
     * Same shape as the episode search, but with the show-level entity types.
     */
    public static String listenAgainShowSearchUrl(final String s) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        return ApiUrls.searchBaseUrl + ApiUrls.regionCode + "?entity_type=listenagain_show&entity_type=boxset&app_code=" + ApiUrls.appCode + "&query=" + s + "&premium=" + (listenMainApplication.isPremiumEnabled() ? 1 : 0) + "&_pp=" + 100;
    }
    
    /**
     * Unlike the other search builders, this one sends no app_code parameter.
     */
    public static String stationSearchUrl(final String str) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        return ApiUrls.searchBaseUrl + ApiUrls.regionCode + "?entity_type=station&query=" + str + "&premium=" + (listenMainApplication.isPremiumEnabled() ? 1 : 0) + "&_pp=" + 100;
    }
    
    /**
     * premium=1 is always sent, and premium_user=1 is added only when isPremiumUser() is true. A
     * non-premium user gets baseUrl + "shows?AppCode=<appCode>&premium=1".
     */
    public static String showsUrl() {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        if (listenMainApplication.isPremiumUser()) {
            return ApiUrls.baseUrl + "shows?AppCode=" + ApiUrls.appCode + "&premium=1&premium_user=1";
        }
        return ApiUrls.baseUrl + "shows?AppCode=" + ApiUrls.appCode + "&premium=1";
    }
    
    /**
     * Uses only query parameters on secondaryBaseUrl and matches assetUrl with id added at the
     * end. For example, episodeUrl(42, "show") gives secondaryBaseUrl +
     * "?region_code=GB&source=<appCode>&type=show&id=42".
     */
    public static String episodeUrl(final int i, final String str) {
        return ApiUrls.secondaryBaseUrl + "?region_code=" + ApiUrls.regionCode + "&source=" + ApiUrls.appCode + "&type=" + str + "&id=" + i;
    }
    
    public static String assetUrl(final String str) {
        return ApiUrls.secondaryBaseUrl + "?region_code=" + ApiUrls.regionCode + "&source=" + ApiUrls.appCode + "&type=" + str;
    }
    
    /**
     * The station code and the from value are inserted unencoded, the page size is 1000, and no
     * region or app code is sent.
     */
    public static String playlistUrl(final String str, final String str2) {
        return ApiUrls.baseUrl + "playlist?StationCode=" + str + "&from=" + str2 + "&_pp=1000";
    }
    
    /**
     * The argument is form-encoded as UTF-8, so spaces become "+". The catch makes callers receive
     * null instead of an exception, although UTF-8 is a charset every Java platform must support.
     */
    public static String verifyUrl(final String s) {
        try {
            return ApiUrls.baseUrl + "verify/" + ApiUrls.platform + "/" + ApiUrls.appVersion + "/" + URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Uses upcomingBaseUrl with the lower-case appCode key, upcoming ordering and a page size of
     * 1000.
     */
    public static String upcomingShowsUrl() {
        return ApiUrls.upcomingBaseUrl + "?appCode=" + ApiUrls.appCode + "&_o=upcoming&_pp=1000";
    }
    
    /**
     * The slash is appended inside the try before the version lookup, so when the lookup throws,
     * the result still ends in "/unknown". Both init builders call this after the init path has
     * been written.
     */
    public static void appendVersion(final StringBuilder sb) {
        try {
            sb.append("/");
            sb.append(AndroidHelpers.versionName(((ListenMainApplication)MainApplication.instance).getApplicationContext()));
        }
        catch (Exception ex) {
            AppLog.w("Exception: " + ex.getMessage());
            sb.append("unknown");
        }
    }
    
    /**
     * Writes baseUrl + "init/<platform>/<appVersion>/<lat,lon>/<s or -1>/<defaultDeviceId>" with
     * no trailing slash, so callers can go on with their own segments. The location comes from the
     * given Location if there is one, else from the stored LastLocation string, else "0,0".
     */
    public static void appendInitParams(final StringBuilder sb, final Location location, final String s) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        sb.append(ApiUrls.baseUrl);
        sb.append("init/");
        sb.append(ApiUrls.platform);
        sb.append("/");
        sb.append(ApiUrls.appVersion);
        sb.append("/");
        if (location == null) {
            // fall back to the last stored location
            final String f = listenMainApplication.prefs.readString("LastLocation");
            if (f == null) {
                sb.append("0,0");
            }
            else {
                sb.append(f);
            }
        }
        else {
            // A fresh fix is saved and committed before it is used, so a later call with a null
            // location reuses it. For example, latitude 51.5 and longitude -0.12 give
            // "51.5,-0.12".
            final String string = location.getLatitude() + "," + location.getLongitude();
            listenMainApplication.prefs.putString("LastLocation", string);
            listenMainApplication.prefs.commit();
            sb.append(string);
        }
        sb.append("/");
        if (s != null) {
            sb.append(s);
        }
        else {
            // A null s yields the segment -1 here, while initUrlWithFingerprint writes 0 for its
            // own null argument.
            sb.append(-1);
        }
        sb.append("/");
        // A null defaultDeviceId appears as the text null in this path, whereas streamUrl writes 0
        // in that case.
        sb.append(listenMainApplication.defaultDeviceId);
    }
    
    /**
     * Produces region_code, source, type, an optional value, and an entity_metadata array holding
     * one object. n == -1 leaves value out; any other n is stored as a string, so n=5 gives
     * "value":"5", while n2 stays numeric as entity_id. On a JSONException, the keys put so far
     * are still returned.
     */
    public static String buildEntityMetadataJson(final String s, final int n, final int n2, final String s2) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("region_code", ApiUrls.regionCode);
            jsonObject.put("source", ApiUrls.appCode);
            jsonObject.put("type", s);
            if (n != -1) {
                jsonObject.put("value", String.valueOf(n));
            }
            final JSONArray jsonArray = new JSONArray();
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("entity_id", n2);
            jsonObject2.put("entity_type", s2);
            jsonObject2.put("entity_region_code", ApiUrls.regionCode);
            jsonArray.put(jsonObject2);
            jsonObject.put("entity_metadata", jsonArray);
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            return jsonObject.toString();
        }
    }
    
    /**
     * Every stationlist builder shares baseUrl + "stationlist/<regionCode>" and premium=1. They
     * differ only in their StationType, StationCode and AppCode filters, their include list and
     * the az ordering flag.
     */
    public static String stationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=stationRelated,brand&_o=az&premium=1";
    }
    
    public static String stationListBrandUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=brand&premium=1";
    }
    
    public static String radioStationsBrandUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?AppCode=" + ApiUrls.appCode + "&StationType[]=radio&include=brand&premium=1";
    }
    
    public static String boxSetStationsBrandUrl() {
        // "box%20set" is the station type value with its space already percent-encoded.
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationType[]=box%20set&include=brand&premium=1";
    }
    
    /**
     * The station code is inserted unencoded.
     */
    public static String stationByCodeBrandUrl(final String str) {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationCode=" + str + "&include=brand&premium=1";
    }
    
    /**
     * Filters by RegionCode rather than AppCode as showsUrl does, while premium_user follows
     * isPremiumUser() in the same way.
     */
    public static String latestShowsUrl() {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        if (listenMainApplication.isPremiumUser()) {
            return ApiUrls.baseUrl + "shows?RegionCode=" + ApiUrls.regionCode + "&latest=true&premium=1&premium_user=1";
        }
        return ApiUrls.baseUrl + "shows?RegionCode=" + ApiUrls.regionCode + "&latest=true&premium=1";
    }
    
    public static String stationRelatedUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?include=stationRelated&_o=az&premium=1";
    }
    
    public static String allStationsUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?premium=1";
    }
    
    public static String radioStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?AppCode=" + ApiUrls.appCode + "&StationType[]=radio&premium=1";
    }
    
    /**
     * Picks the first page of episodes by checking the item's source in this order: listen-again
     * show, then box set, then podcast channel. A null item gives null.
     */
    public static String showItemUrl(final ShowItem showItem) {
        if (showItem != null) {
            if (showItem.listenAgainShow != null) {
                return listenAgainEpisodesUrl(showItem.listenAgainShow.showId, 1);
            }
            if (showItem.boxSet != null) {
                return boxSetEpisodesUrl(showItem.boxSet.boxSetId, 1);
            }
            return podcastEpisodesUrl(showItem.podcastChannel.podcastChannelId, 1);
        }
        else {
            return null;
        }
    }
    
    /**
     * i is the box set id and i2 is the page number sent as _p, at 100 items per page. For
     * example, i=7 and i2=2 give
     * "...&boxset_episode.BoxSetId=7&ForceAppCode=<appCode>&_pp=100&_p=2&premium=1".
     */
    public static String boxSetEpisodesUrl(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.baseUrl);
        sb.append("audibles?RegionCode=");
        sb.append(ApiUrls.regionCode);
        sb.append("&type=boxset_episode&boxset_episode.BoxSetId=");
        sb.append(i);
        sb.append("&ForceAppCode=");
        sb.append(ApiUrls.appCode);
        sb.append("&_pp=");
        sb.append(100);
        sb.append("&_p=");
        sb.append(i2);
        sb.append("&premium=1");
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        if (listenMainApplication.isPremiumUser()) {
            sb.append("&premium_user=1");
        }
        return sb.toString();
    }
    
    public static String boxSetStationListUrl() {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationType[]=box%20set&premium=1";
    }
    
    public static String stationByCodeUrl(final String str) {
        return ApiUrls.baseUrl + "stationlist/" + ApiUrls.regionCode + "?StationCode=" + str + "&premium=1";
    }
    
    /**
     * appendInitParams must run first because it writes baseUrl, then appendVersion adds the
     * version segment, then the query string follows. A call with no location and no stored one,
     * and a null s, gives
     * ".../init/<platform>/<appVersion>/0,0/-1/<deviceId>/<versionName>?awsdk=true".
     */
    public static String initUrl(final Location location, final String s) {
        final StringBuilder sb = new StringBuilder();
        appendInitParams(sb, location, s);
        appendVersion(sb);
        sb.append("?awsdk=true");
        AppLog.d("Init URL: " + sb.toString());
        return sb.toString();
    }
    
    /**
     * Same as initUrl, with one more path segment between the device id and the version:
     * "<md5hex>,<s or 0>".
     */
    public static String initUrlWithFingerprint(final Location location, final String string, final String s) {
        final StringBuilder sb = new StringBuilder();
        appendInitParams(sb, location, string);
        sb.append("/");
        final String value = String.valueOf(Build.VERSION.RELEASE);
        // A locale such as en_GB becomes en-GB here and then en-gb in the fingerprint, giving
        // "<release>,Android,en-gb".
        final String locale = Locale.getDefault().toString().replace("_", "-");
        // device fingerprint: OS version, platform and locale, sent as an MD5 hex digest
        final String fingerprint = String.format("%s,%s,%s", value, "Android", locale.toLowerCase());
        AppLog.d("LNK fingerprint: [" + fingerprint + "]");
        String string2;
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(fingerprint.getBytes());
            final byte[] digest = instance.digest();
            final StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < digest.length; ++i) {
                final String hexString = Integer.toHexString(digest[i] & 0xFF);
                // Each byte becomes two lower-case hex digits, and values below 0x10 get a leading
                // 0, so the 16-byte MD5 digest always yields 32 characters.
                if (hexString.length() == 1) {
                    sb2.append('0');
                }
                sb2.append(hexString);
            }
            AppLog.d("LNK hexString: [" + sb2.toString() + "] " + sb2.length() + "chars");
            string2 = sb2.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            string2 = "";
        }
        sb.append(string2);
        sb.append(",");
        if (s != null) {
            sb.append(s);
        }
        else {
            sb.append("0");
        }
        appendVersion(sb);
        sb.append("?awsdk=true");
        AppLog.d("Init URL: " + sb.toString());
        return sb.toString();
    }
    
    /**
     * Same layout as boxSetEpisodesUrl, with type=listenagain and the show id parameter.
     */
    public static String listenAgainEpisodesUrl(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.baseUrl);
        sb.append("audibles?RegionCode=");
        sb.append(ApiUrls.regionCode);
        sb.append("&type=listenagain&listenagain.ShowId=");
        sb.append(i);
        sb.append("&ForceAppCode=");
        sb.append(ApiUrls.appCode);
        sb.append("&_pp=");
        sb.append(100);
        sb.append("&_p=");
        sb.append(i2);
        sb.append("&premium=1");
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        if (listenMainApplication.isPremiumUser()) {
            sb.append("&premium_user=1");
        }
        return sb.toString();
    }
    
    /**
     * Builds the path "listen/<platform>/<appVersion>/<str>/<hq|sq>/<wifi|cellular>/<s or
     * 0>/<deviceId or 0>". For example, b=true, b2=false and s=null give
     * ".../hq/cellular/0/<deviceId>".
     */
    public static String streamUrl(final String str, final boolean b, final boolean b2, final String s) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        String s2;
        if (listenMainApplication.defaultDeviceId != null) {
            s2 = "/" + listenMainApplication.defaultDeviceId;
        }
        else {
            s2 = "/0";
        }
        if (s == null) {
            return ApiUrls.baseUrl + "listen/" + ApiUrls.platform + "/" + ApiUrls.appVersion + "/" + str + "/" + (b ? "hq" : "sq") + "/" + (b2 ? "wifi" : "cellular") + "/0" + s2;
        }
        return ApiUrls.baseUrl + "listen/" + ApiUrls.platform + "/" + ApiUrls.appVersion + "/" + str + "/" + (b ? "hq" : "sq") + "/" + (b2 ? "wifi" : "cellular") + "/" + s + s2;
    }
    
    /**
     * The argument comes before the platform segment and is inserted unencoded.
     */
    public static String makeTokenUrl(final String str) {
        return ApiUrls.baseUrl + "makeToken/" + str + "/" + ApiUrls.platform;
    }
    
    /**
     * The doubles use Java's default formatting, so 51.5 and -0.12 give
     * "coordinates[lat]=51.5&coordinates[lon]=-0.12", while a value as small as 0.0001 prints as
     * 1.0E-4.
     */
    public static String nearbyStationsUrl(final double d, final double d2, final String str) {
        return ApiUrls.baseUrl + "nearbyStations/" + str + "?coordinates[lat]=" + d + "&coordinates[lon]=" + d2;
    }
    
    /**
     * The station's getId() is used as the path segment, and a null station gives null.
     */
    public static String nowPlayingUrl(final StationItem stationItem) {
        if (stationItem != null) {
            return ApiUrls.baseUrl + "nowplaying/" + stationItem.getId();
        }
        return null;
    }
    
    /**
     * Same layout as boxSetEpisodesUrl, with type=podcast_episode and the channel id parameter.
     */
    public static String podcastEpisodesUrl(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.baseUrl);
        sb.append("audibles?RegionCode=");
        sb.append(ApiUrls.regionCode);
        sb.append("&type=podcast_episode&podcast_episode.PodcastChannelId=");
        sb.append(i);
        sb.append("&ForceAppCode=");
        sb.append(ApiUrls.appCode);
        sb.append("&_pp=");
        sb.append(100);
        sb.append("&_p=");
        sb.append(i2);
        sb.append("&premium=1");
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        if (listenMainApplication.isPremiumUser()) {
            sb.append("&premium_user=1");
        }
        return sb.toString();
    }
    
    /**
     * The podcast searches send the same parameters as the listen-again searches and differ only
     * in entity_type.
     */
    public static String podcastEpisodeSearchUrl(final String str) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        return ApiUrls.searchBaseUrl + ApiUrls.regionCode + "?entity_type=podcast_episode&app_code=" + ApiUrls.appCode + "&query=" + str + "&premium=" + (listenMainApplication.isPremiumEnabled() ? 1 : 0) + "&_pp=" + 100;
    }
    
    public static String podcastSearchUrl(final String str) {
        final ListenMainApplication listenMainApplication = (ListenMainApplication)MainApplication.instance;
        return ApiUrls.searchBaseUrl + ApiUrls.regionCode + "?entity_type=podcast&app_code=" + ApiUrls.appCode + "&query=" + str + "&premium=" + (listenMainApplication.isPremiumEnabled() ? 1 : 0) + "&_pp=" + 100;
    }
}
