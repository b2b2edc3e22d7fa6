/*
 * Runs one of two background jobs chosen by kind; each constructor gives the shared fields
 * different types. Kind 0 handles a consumption event. It checks consent and registration and
 * reports the outcome to an optional listener. It then saves the event and records changes in the
 * driving and connectivity flags as container states. A STOP event may start a sync, and the run
 * ends by either handing off to the lifecycle job service or processing journey locations. Kind 1
 * converts an ad request and loads an interstitial for the string payload, reporting an
 * IllegalStateException instead of throwing it.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import connectivity.NetworkChecker;

import ads.AdRequest;

import interstitial.InterstitialLoadCallback;

import app.sync.DataSync;
import app.sync.SyncJob;

import com.covatic.serendipity.api.SerendipityError;
import com.covatic.serendipity.api.SerendipityListener;
import com.covatic.serendipity.api.consumption.Consumption;
import com.covatic.serendipity.internal.application.model.ContainerState;
import com.covatic.serendipity.internal.service.CovaticJobIntentService;
import com.covatic.serendipity.internal.service.LifeCycleJobIntentService;
import com.google.android.gms.internal.ads.c10;
import com.google.android.gms.internal.ads.xv;

import database.ConsumptionStore;
import database.GeoStore;
import database.SyncLocks;

import app.tracking2.JourneyTracker;

import prefs.PrefsStore;

import storage.CovaticPreferences;

import job.JobState;

import util.CollectionChecks;
import util.TimeUtils;

import java.util.ArrayList;
import java.util.UUID;

public final class ActionTask implements Runnable {
    /**
     * 0 comes from the consumption constructor and 1 from the ad constructor. run sends every
     * value other than 0 to the ad branch.
     */
    public final int kind;
    /**
     * Holds the preferences object for kind 0 and a String for kind 1. run casts it according to
     * kind.
     */
    public final Object payload;
    public final Object listener;
    public final Object extra;
    public final Context context;

    public ActionTask(CovaticPreferences preferences, SerendipityListener listener, Context context,
                      Consumption consumption) {
        this.kind = 0;
        this.payload = preferences;
        this.listener = listener;
        this.context = context;
        this.extra = consumption;
    }

    public ActionTask(Context context, String payload, AdRequest request, InterstitialLoadCallback callback) {
        this.kind = 1;
        this.context = context;
        this.payload = payload;
        this.listener = request;
        this.extra = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Consent is checked before registration, so a user who has neither gets only the
                // consent error. On either failure nothing is saved and nothing below runs.
                if (!((CovaticPreferences) this.payload).hasUserConsented()) {
                    final SerendipityListener listener = (SerendipityListener) this.listener;
                    if (listener == null) return;
                    listener.onError(SerendipityError.USER_DID_NOT_CONSENT, "User did not consent");
                    return;
                }
                if (!((CovaticPreferences) this.payload).isFrameworkRegistered()) {
                    final SerendipityListener listener = (SerendipityListener) this.listener;
                    if (listener == null) return;
                    listener.onError(SerendipityError.NOT_INITIALISED, "Serendipity has not been initialised");
                    return;
                }
                final SerendipityListener listener = (SerendipityListener) this.listener;
                // Success is reported before the save and the rest of the work, so the listener
                // never hears of failures after this point.
                if (listener != null) listener.onSuccess();
                final Context context = this.context;
                final CovaticPreferences preferences = (CovaticPreferences) this.payload;
                final Consumption consumption = (Consumption) this.extra;
                preferences.getClass();
                // Consumption writes are serialised on a shared lock.
                synchronized (SyncLocks.consumptionLock) {
                    new ConsumptionStore(context).save(consumption);
                }
                // Holds at most two state changes, one per flag, for a single batch insert.
                final ArrayList states = new ArrayList(2);
                final PrefsStore preferenceStore = preferences.preferenceStore;
                final boolean userDriving = preferenceStore.getBoolean("USER_DRIVING", false);
                final boolean connected = NetworkChecker.isConnected(context);
                final long currentTimeMillis = System.currentTimeMillis();
                final long timeOffset = TimeUtils.timezoneOffset();
                boolean triggerLifecycle = false;
                // On the first run, both flags are stored and recorded whatever their values, and
                // the marker is then written as false. Later runs record a flag only when it
                // differs from its stored value. For example, stored driving_algo false with
                // USER_DRIVING now true gives one state; if neither flag changed, there are no
                // states and no insert.
                if (preferences.preferenceStore.getBoolean("STATE_DRIVING_FIRST", true)) {
                    final PrefsStore store = preferences.preferenceStore;
                    final SharedPreferences.Editor editor = store.preferences.edit();
                    editor.putString(PrefsStore.encodeKey("STATE_DRIVING_FIRST"),
                            PrefsStore.encodeValue(store, Boolean.toString(false)));
                    editor.apply();
                    preferences.setDrivingAlgo(userDriving);
                    // Both states share the same time and timezone offset, and each gets its own
                    // random id.
                    states.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userDriving, "driving_algo", currentTimeMillis, timeOffset));
                    preferences.setDrivingConnection(connected);
                    states.add(new ContainerState(UUID.randomUUID().toString(), "Driving", connected, "driving_connection", currentTimeMillis, timeOffset));
                } else {
                    if (userDriving != preferences.preferenceStore.getBoolean("driving_algo", false)) {
                        preferences.setDrivingAlgo(userDriving);
                        states.add(new ContainerState(UUID.randomUUID().toString(), "Driving", userDriving, "driving_algo", currentTimeMillis, timeOffset));
                    }
                    if (connected != preferences.preferenceStore.getBoolean("driving_connection", false)) {
                        preferences.setDrivingConnection(connected);
                        states.add(new ContainerState(UUID.randomUUID().toString(), "Driving", connected, "driving_connection", currentTimeMillis, timeOffset));
                    }
                }
                // The database is written only when at least one flag changed.
                if (CollectionChecks.isNotEmpty(states)) {
                    synchronized (SyncLocks.containerStateLock) {
                        new GeoStore(context).insertAll(states);
                    }
                }
                final boolean realtime = ((CovaticPreferences) this.payload).preferenceStore.getBoolean("REAL_TIME", true);
                final boolean isStop = Consumption.Action.STOP.equals(((Consumption) this.extra).getAction());
                // A sync is attempted only for a STOP action while REAL_TIME is on (true when
                // unset), and only if DataSync.canSync allows it.
                if (realtime && isStop) {
                    new DataSync(0);
                    if (DataSync.canSync(this.context, (CovaticPreferences) this.payload)) {
                        new SyncJob(this.context, (CovaticPreferences) this.payload).start();
                    }
                }
                final long time = ((Consumption) this.extra).getTimestamp().getTime();
                ((CovaticPreferences) this.payload).getLifeCycleTimestamp();
                TimeUtils.format(time);
                TimeUtils.format(((CovaticPreferences) this.payload).getLifeCycleTimestamp());
                // The lifecycle path needs a positive event time that TimeUtils.isNewPeriod places
                // in a new period relative to the stored lifecycle timestamp. JobState.enqueued
                // must also not be set yet.
                final boolean validTimestamp = time > 0L && TimeUtils.isNewPeriod(time, ((CovaticPreferences) this.payload).getLifeCycleTimestamp());
                if (validTimestamp && !JobState.enqueued.get()) {
                    triggerLifecycle = true;
                }
                if (triggerLifecycle) {
                    // The flag is set before the hand-off, so later events skip this path while it
                    // stays set.
                    JobState.enqueued.set(true);
                    final Intent intent = new Intent().putExtra("lifecycle_manager_timestamp", time);
                    int unused = LifeCycleJobIntentService.h;
                    // The intent is handed to the job service only if the check for job id 7673
                    // passes. The event time and a nanoTime stamp travel as extras.
                    if (CovaticJobIntentService.e(this.context, 7673)) {
                        CovaticJobIntentService.a(this.context, LifeCycleJobIntentService.class, 7673, intent.putExtra("debug_timestamp", System.nanoTime()));
                    }
                    // When the lifecycle path is taken, journey locations are not processed in
                    // this run.
                    return;
                }
                new JourneyTracker(this.context, (CovaticPreferences) this.payload).processLocations();
                return;
            }
            default: {
                try {
                    // Any IllegalStateException from converting the request or loading is passed,
                    // with a label, to the reporting call instead of escaping run.
                    new xv(this.context, (String) this.payload).e(((AdRequest) this.listener).toInternalRequest(), (InterstitialLoadCallback) this.extra);
                } catch (IllegalStateException ex) {
                    c10.c(this.context).b("InterstitialAd.load", ex);
                }
            }
        }
    }
}
