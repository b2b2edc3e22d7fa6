/*
 * Starts InStreamActivity for a result, passing a duration and a URL built from fixed API parts,
 * the current station, an optional user id segment, the duration text, the zone id and the encoded
 * context. The result comes back to the player activity under request code 1236.
 */
package app.playbar;

import android.content.Intent;
import android.location.Location;

import app.api.ApiUrls;

import com.bratebex.listen.controller.activity.InStreamActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class InStreamLaunchTask implements Runnable {
    public final PlayerActivity activity;
    public final String durationText;
    public final String zoneId;
    public final String oblenoContext;

    public InStreamLaunchTask(PlayerActivity activity, String durationText, String zoneId, String oblenoContext) {
        this.activity = activity;
        this.durationText = durationText;
        this.zoneId = zoneId;
        this.oblenoContext = oblenoContext;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.activity.hostActivity, InStreamActivity.class);
        // durationText must be a decimal integer; otherwise parseInt throws and no activity
        // starts. The same text goes raw into the URL path.
        int duration = Integer.parseInt(this.durationText);
        intent.putExtra("durationMilliseconds", duration);
        String stationId = this.activity.listenApp.currentStation.getId();
        String durationText = this.durationText;
        String zoneId = this.zoneId;
        String oblenoContext = this.oblenoContext;

        String userId = this.activity.listenApp.getAccountUserId();
        Location location = this.activity.storage.lastLocation;
        String userSegment = "";
        // A null user id or "-1" leaves the segment empty, so the path runs from the station
        // straight to the duration; a user id of "42" adds "42/".
        if(userId != null && !userId.equals("-1")) {
            userSegment = userId + "/";
        }

        try {
            // The context is percent-encoded as UTF-8, so characters such as "/" or "=" cannot
            // split the path.
            String encadcont = URLEncoder.encode(oblenoContext, StandardCharsets.UTF_8.toString());
            // stationId is reused to hold the finished URL, e.g. base +
            // instream/<platform>/<version>/<station>/42/30000/<zone>/oblenoContext=<encoded>/HQ.
            stationId = ApiUrls.baseUrl +
                    "instream/" +
                    ApiUrls.platform +
                    "/" +
                    ApiUrls.appVersion +
                    "/" +
                    stationId +
                    "/" +
                    userSegment +
                    durationText +
                    "/" +
                    zoneId +
                    "/oblenoContext=" +
                    encadcont +
                    "/" +
                    "HQ";
        } catch (Exception ex) {
            // If encoding throws, the same URL is built with the context unencoded.
            StringBuilder sb = new StringBuilder();
            sb.append(ApiUrls.baseUrl);
            sb.append("instream/");
            sb.append(ApiUrls.platform);
            sb.append("/");
            sb.append(ApiUrls.appVersion);
            sb.append("/");
            sb.append(stationId);
            sb.append("/");
            sb.append(userSegment);
            sb.append(durationText);
            sb.append("/");
            sb.append(zoneId);
            sb.append("/oblenoContext=");
            sb.append(oblenoContext);
            sb.append("/");
            sb.append("HQ");
            stationId = sb.toString();
        }

        // stationId now holds the full URL, not the station id.
        intent.putExtra("url", stationId);
        this.activity.startActivityForResult(intent, 1236);
    }
}
