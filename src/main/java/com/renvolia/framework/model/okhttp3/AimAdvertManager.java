/*
 * Loads a JSON array of advert units into adUnits, picks the next house advert by time window,
 * daily count and gap, and downloads an advert's audio into the cache directory. PrefsStore keeps
 * the counters: one key per advert id holding the day and count, and one shared timestamp of the
 * last advert shown. parseData must run first, because adUnits starts empty and nextAdvert then
 * finds nothing. requestAudio results are always posted to the main thread.
 */
package com.renvolia.framework.model.okhttp3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

import app.playout.PrefsStore;
import feed.Feed;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The house adverts: a feed of ad units (a JSON array of AimAdvertAdUnit objects), the choice of the
 * advert to show, and the advert audio fetched to a file. Observers are told the ad units when they
 * load, and after requestAudio the audio file's path, or the exception.
 */
public class AimAdvertManager extends Feed {
    public Context context;
    public PrefsStore prefs;
    public ArrayList<AimAdvertAdUnit> adUnits = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AimAdvertManager(Context context, PrefsStore prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public void parseData(InputStream inputStream) {
        try {
            // The whole stream is read into memory first, so the JSON is decoded as UTF-8 in one
            // piece.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = inputStream.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
            JSONArray adUnitsJson = new JSONArray(body.toString("UTF-8"));
            ArrayList<AimAdvertAdUnit> parsed = new ArrayList<>();
            for (int i = 0; i < adUnitsJson.length(); i++) {
                parsed.add(new AimAdvertAdUnit(adUnitsJson.getJSONObject(i)));
            }
            // adUnits is replaced only after every element has parsed. A bad element leaves the
            // previous list in place, and observers get the exception instead.
            adUnits = parsed;
        } catch (Exception e) {
            setChanged();
            notifyObservers(e);
            return;
        }
        setChanged();
        notifyObservers(adUnits);
    }

    /**
     * The first advert whose daily time window holds now, that has been shown fewer than
     * dailyThrottle times today and whose minimumAdGap (seconds) has passed since the last house
     * advert; it counts as shown. Null when none is due. A missing throttle or gap sets no limit.
     */
    public AimAdvert nextAdvert() {
        // One timestamp serves both the day key and the gap check, so a call near midnight uses a
        // single day.
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.UK).format(new Date(now));
        for (AimAdvertAdUnit adUnit : adUnits) {
            if (adUnit.adverts == null) {
                continue;
            }
            for (AimAdvert advert : adUnit.adverts) {
                int shownToday = shownToday(advert, today);
                int throttle = number(advert.dailyThrottle);
                // Skip example: a minimumAdGap of "300" needs 300000 ms since aimAdvertLastShown.
                // If the last advert was 120 s ago, 120000 < 300000, so this advert is passed
                // over. A throttle of "3" with a stored count of 3 also skips it.
                if (!AimAdvert.isWithinTime(advert.time) || (throttle > 0 && shownToday >= throttle)
                        || now - prefs.readLong("aimAdvertLastShown") < number(advert.minimumAdGap) * 1000L) {
                    continue;
                }
                // The advert is recorded before it is returned, so picking it counts it as shown
                // whether or not it plays. For example, a count of 2 today is stored as today:3.
                prefs.putString("aimAdvertShown_" + advert.id, today + ":" + (shownToday + 1));
                prefs.putLong(now, "aimAdvertLastShown");
                prefs.commit();
                AppLog.d("nextAdvert() " + advert);
                return advert;
            }
        }
        return null;
    }

    private int shownToday(AimAdvert advert, String today) {
        // The value is stored as day:count. A value from an earlier day reads as 0, which is how
        // the daily count resets.
        String shown = prefs.readString("aimAdvertShown_" + advert.id);
        return shown != null && shown.startsWith(today + ":") ? number(shown.substring(today.length() + 1)) : 0;
    }

    /**
     * Null, empty or non-numeric text gives 0, which the callers treat as no limit.
     * Integer.parseInt throws on null, so that case also lands in the catch.
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Fetches the advert's audio into the cache; observers hear the file's path, or the exception. */
    public void requestAudio(final String url) {
        final Call call;
        try {
            // A malformed URL makes the request builder throw, and this is reported as an
            // exception just like a network failure.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (Exception e) {
            notifyOnMain(e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                notifyOnMain(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx response becomes an IOException carrying the status code and URL,
                    // so observers get it like any other IOException.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    // The name depends only on the URL's hash, so fetching the same URL again
                    // overwrites the same cache file.
                    File file = new File(context.getCacheDir(), "advert_" + Integer.toHexString(url.hashCode()));
                    try (OutputStream out = new FileOutputStream(file)) {
                        // The whole body is buffered in memory before it is written.
                        out.write(response.body().bytes());
                    }
                    notifyOnMain(file.getPath());
                } catch (IOException e) {
                    notifyOnMain(e);
                } finally {
                    // The response is closed on every path, including failures, to free the
                    // connection.
                    response.close();
                }
            }
        });
    }

    /**
     * OkHttp runs its callbacks off the main thread. Posting to the main looper means observers of
     * requestAudio results always run on the main thread.
     */
    private void notifyOnMain(final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(data);
            }
        });
    }
}
