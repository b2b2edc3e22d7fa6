package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.covatic.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.covatic.serendipity.internal.servicelayer.retrofit.response.ResponseDefaultSocioeconomic;
import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.zzaz;
import com.google.android.gms.internal.ads.ad2;
import com.google.android.gms.internal.ads.av1;
import com.google.android.gms.internal.ads.dj1;
import com.google.android.gms.internal.ads.fc2;
import com.google.android.gms.internal.ads.gs0;
import com.google.android.gms.internal.ads.ik1;
import com.google.android.gms.internal.ads.ml1;
import com.google.android.gms.internal.ads.p10;
import com.google.android.gms.internal.ads.pp_2;
import com.google.android.gms.internal.ads.xq1;
import com.google.android.gms.internal.ads.y20;
import com.google.android.gms.internal.cast.n3_2;
import com.google.gson.Gson;

import support.Logger;

import prefs.PrefsStore;
import api.ApiClientFactory;
import policy.SyncPolicy;
import session.AppSession;
import callback.ResultCallback;
import dependencies.BelongsToDependencies;
import storage.SdkPreferences;
import util.BuildInfo;
import util.ContextChecks;
import util.DeviceInfo;
import util.LogTags;
import util.TimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every instance wraps one target whose type is fixed by the constructor used. Each callback
 * method casts target to the type it needs, so calling a method on an instance built for another
 * role throws ClassCastException.
 */
public final class DataSync implements ResultCallback,
        av1,
        ik1,
        gs0 {
    public Object target;

    public DataSync(Context context, SdkPreferences preferences) {
        target = new BelongsToDependencies(context, preferences);
    }

    /**
     * Kind 6 gives a HashMap target; every other value, including 0 and negatives, gives a
     * ResultRegistry.
     */
    public DataSync(int kind) {
        switch (kind) {
            case 6:
                target = new HashMap<>();
                break;
            default:
                target = new ResultRegistry();
        }
    }

    public DataSync(p10 remoteCallback) {
        target = remoteCallback;
    }

    public DataSync(Object object) {
        target = object;
    }

    /**
     * Blocks the calling thread on call.execute() until a response or an IOException arrives. The
     * network type is saved before the request, so it is stored even when the request then fails.
     */
    public static void fetchDefaultAcorn(Context context, SdkPreferences preferences) {
        // Stays 0 when there is no active network, the same value an unlisted connection type
        // gets.
        int type = 0;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Maps the active connection type to the value stored as the network type
        if (activeNetwork != null) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    type = 10;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = 2;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    type = 10;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_ETHERNET:
                    type = 2;
                    break;
                default:
                    type = 0;
            }
        }
        PrefsStore store = preferences.store;
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.putString(PrefsStore.encodeKey("IP_NETWORK_TYPE"), PrefsStore.encodeValue(store, Integer.toString(type)));
        editor.apply();
        Call<ResponseDefaultSocioeconomic> call = ApiClientFactory.getInstance(preferences).service.getDefaultAcorn();
        System.nanoTime();
        Response<ResponseDefaultSocioeconomic> response;
        try {
            response = call.execute();
        } catch (IOException caught) {
            // A transport failure is logged under code 499 and returns without calling
            // setLockDownExpiry, which the HTTP error branch below does call.
            int logLevel = LogTags.level;
            int category = TimeUtils.toDayIndex(System.currentTimeMillis());
            APIError error = new APIError("default_acorn", 499, TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
            String json = new Gson().toJson(error, APIError.class);
            SdkPreferences.updateSessionItem(category, context, json);
            return;
        }
        int buildFlag = BuildInfo.flag;
        System.nanoTime();
        if (response.isSuccessful()) {
            ResponseDefaultSocioeconomic responseDefaultSocioeconomic = response.body();
            new Gson().toJson(responseDefaultSocioeconomic);
            // A null body or an acorn code of -1 stores nothing and sets the home fallback to -2
            // instead.
            if (responseDefaultSocioeconomic != null && responseDefaultSocioeconomic.getAcornCode() != -1) {
                int acornCode = responseDefaultSocioeconomic.getAcornCode();
                PrefsStore acornStore = preferences.store;
                SharedPreferences.Editor acornEditor = acornStore.preferences.edit();
                acornEditor.putString(PrefsStore.encodeKey("IP_USER_ACORN_CODE"), PrefsStore.encodeValue(acornStore, Integer.toString(acornCode)));
                acornEditor.apply();
                Map<String, String> geographies = responseDefaultSocioeconomic.getGeographies();
                // The district is overwritten only when NUTS3 maps to a non-null value; otherwise
                // any previously stored district is kept.
                if (geographies.containsKey("NUTS3") && geographies.get("NUTS3") != null) {
                    String userDistrict = geographies.get("NUTS3");
                    PrefsStore districtStore = preferences.store;
                    SharedPreferences.Editor districtEditor = districtStore.preferences.edit();
                    if (userDistrict == null) {
                        districtEditor.putString(PrefsStore.encodeKey("IP_USER_DISTRICT"), null);
                    } else {
                        districtEditor.putString(PrefsStore.encodeKey("IP_USER_DISTRICT"), PrefsStore.encodeValue(districtStore, userDistrict));
                    }
                    districtEditor.apply();
                }
            } else {
                preferences.setHomeFallback(-2);
            }
        } else {
            // HTTP error: record the failure, set the lockdown expiry, then log the real status
            // code under today's day index.
            AppSession.recordFailure(response);
            preferences.setLockDownExpiry();
            int dayIndex = TimeUtils.toDayIndex(System.currentTimeMillis());
            APIError apiError = new APIError("default_acorn", response.code(), TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
            String json = new Gson().toJson(apiError, APIError.class);
            SdkPreferences.updateSessionItem(dayIndex, context, json);
        }
    }

    /**
     * True only when the context is ready, the lockdown has passed and the token is valid or
     * renewToken succeeds. renewToken is called only for an invalid token.
     */
    public static boolean canSync(Context context, SdkPreferences prefs) {
        boolean result = false;
        boolean ready = ContextChecks.isReady(context);
        if (ready) {
            // A missing key reads as 21600 ms after the epoch, a time any current clock has
            // passed, so an unset expiry never locks.
            boolean locked = System.currentTimeMillis() < prefs.store.getLong("LOCK_DOWN_EXPIRY", 21600L);
            if (!locked) {
                boolean tokenValid = prefs.isTokenValid();
                boolean hasValidToken = true;
                if (!tokenValid) {
                    hasValidToken = SyncPolicy.renewToken(context, prefs);
                }
                result = hasValidToken;
            }
        }
        return result;
    }

    /**
     * Same checks as canSync, but the checks and job.execute() run while holding
     * SyncJob.LOCK, so two callers of this method cannot interleave them.
     */
    public static void syncIfAllowed(Context context, SdkPreferences prefs) {
        SyncJob job = new SyncJob(context, prefs);
        Object lock = SyncJob.LOCK;
        synchronized (lock) {
            if (ContextChecks.isReady(context)
                    && !(System.currentTimeMillis() < prefs.store.getLong("LOCK_DOWN_EXPIRY", 21600L))) {
                boolean tokenValid = prefs.isTokenValid();
                if (!tokenValid) {
                    boolean allowed = SyncPolicy.renewToken(context, prefs);
                    if (!allowed) {
                        return;
                    }

                    // The job was built before renewal, so its framework data is reloaded after
                    // renewToken succeeds.
                    job.framework = prefs.getFrameworkData();
                }
                job.execute();
            }
            return;
        }
    }

    /**
     * Sends the token asynchronously through enqueue, and CloudTokenCallback handles the outcome.
     * A missing CLOUD_MESSAGING_TOKEN is sent as an empty string.
     */
    public static void uploadCloudToken(Context context, SdkPreferences prefs) {
        if (canSync(context, prefs)) {
            SyncJob job = new SyncJob(context, prefs);
            RequestServiceLayer layer = new RequestServiceLayer(job.framework.getClientId(), job.framework.getFrameworkId(), DeviceInfo.deviceModel(context), DeviceInfo.osVersion(context), prefs.getConfigVersion(), prefs.getConfigRevision(), context.getPackageName());
            String timestamp = TimeUtils.formatTimestamp(System.currentTimeMillis());
            layer.setTimestamp(timestamp);
            String cloudToken = prefs.store.getString("CLOUD_MESSAGING_TOKEN", "");
            layer.setCloud_token(cloudToken);
            layer.setCvcql_version("1.6.0");
            layer.setChannelType("GCM");
            Call<Object> parentCall = ApiClientFactory.getInstance(prefs).service.post2ServiceLayer(job.framework.getAuthenticationToken(), layer, "core", "cloud_token");
            Gson gson2 = new Gson();
            String url = parentCall.request().url().toString();
            gson2.toJson(layer);
            parentCall.enqueue(new CloudTokenCallback(job, gson2));
            return;
        }
    }

    /**
     * Requires a p10 target. A RemoteException from M4 is logged and dropped.
     */
    @Override
    public final void onResult(Object result) {
        ParcelFileDescriptor fd = (ParcelFileDescriptor) result;
        try {
            ((p10) target).M4(fd);
        } catch (RemoteException caught) {
            Logger.i();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        Bundle bundle = (Bundle) result;
        n3_2.a(bundle, "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES");
    }

    /**
     * Requires an ml1 target. Returns result unchanged whether or not the listener is notified.
     */
    @Override
    public final Object zza_2(Object result) {
        ml1 listener = (ml1) target;
        boolean enabled = ((Boolean) pp_2.c.d()).booleanValue();
        if (enabled) {
            listener.d();
        }
        return result;
    }

    /**
     * Requires an ad2 target and a y20 value.
     */
    @Override
    public final void zza(Object value) {
        ad2 source = (ad2) this.target;
        y20 consumer = (y20) value;
        int flag = fc2.Y;
        consumer.x(source.m);
    }

    /**
     * Requires a p10 target. A RemoteException from V2 is logged and dropped, so the failure is
     * not reported further.
     */
    @Override
    public final void zza(Throwable result) {
        try {
            p10 callback = (p10) target;
            zze error = dj1.a(result);
            String errorMessage;
            if (xq1.a(result.getMessage())) {
                errorMessage = error.b;
            } else {
                errorMessage = result.getMessage();
            }
            int errorType = error.a;
            zzaz failure = new zzaz(errorMessage, errorType);
            callback.V2(failure);
        } catch (RemoteException e) {
            Logger.i();
        }

    }
}
