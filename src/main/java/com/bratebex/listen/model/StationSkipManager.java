/*
 * Keeps one counter per station id in a static map, so every caller that asks with the same id
 * shares it. skip posts an empty body to the station's skip URL. Only a successful reply
 * increments the counter, and that increment runs on the main thread, where the reset is also
 * scheduled.
 */
package com.bratebex.listen.model;

import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;

import java.io.IOException;
import java.util.HashMap;

import app.worker.SkipResetTask;
import feed.Feed;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A station's RCS skips: its playout skips the current song when asked (the station's
 * rcsSkipUrl), up to MAX_SKIPS songs. The allowance comes back whole RESET_MS after the first
 * skip that used it, when a SkipResetTask resets the count.
 */
public class StationSkipManager {
    public static final int MAX_SKIPS = 6;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, which is one hour.
     */
    public static final long RESET_MS = 60 * 60 * 1000L;

    /**
     * Guarded by the synchronized getInstance. Entries are never removed.
     */
    private static final HashMap<String, StationSkipManager> managers = new HashMap<>();

    public final String stationId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public int skips = 0;

    private StationSkipManager(String stationId) {
        this.stationId = stationId;
    }

    public static synchronized StationSkipManager getInstance(String stationId) {
        StationSkipManager manager = managers.get(stationId);
        if (manager == null) {
            manager = new StationSkipManager(stationId);
            managers.put(stationId, manager);
        }
        return manager;
    }

    public boolean canSkip() {
        return skips < MAX_SKIPS;
    }

    /** Asks the playout to skip; a skip it takes counts, on the main thread, then done runs. */
    public void skip(StationItem station, final Runnable done) {
        String url = station.getAttribute("rcsSkipUrl");
        // Returns without calling done when the allowance is used up or the station has no skip
        // URL.
        if (!canSkip() || url == null) {
            return;
        }
        // RequestBody.create with an empty array gives a POST with no content.
        Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0])).build();
        Feed.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                // A failed status, like a network failure, neither counts as a skip nor runs done.
                if (response.isSuccessful()) {
                    // Posting to the main-looper handler moves the count and the callback off
                    // OkHttp's callback thread.
                    handler.post(() -> {
                        // The post-increment tests the old value, so only the skip that takes the
                        // count from 0 to 1 schedules the reset. For example, skips at minutes 0,
                        // 10 and 40 are all returned together at minute 60.
                        if (skips++ == 0) {
                            handler.postDelayed(new SkipResetTask(StationSkipManager.this, 1), RESET_MS);
                        }
                        done.run();
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.w("Skip failed: " + e.getMessage());
            }
        });
    }

    public static void resetSkips(StationSkipManager manager) {
        manager.skips = 0;
    }
}
