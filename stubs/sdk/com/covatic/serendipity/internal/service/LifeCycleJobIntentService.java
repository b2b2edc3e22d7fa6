package com.covatic.serendipity.internal.service;

import android.content.Intent;

import com.covatic.serendipity.internal.lifecycle.cluster.ClusterManager;

import app.tracking2.JourneyTracker;
import jobs.JobState;
import storage.CovaticPreferences;
import storage.SyncLocks;

/**
 * Part of the replacement for the bundled audience SDK: its daily lifecycle job. It starts the new period, makes
 * the clusters again from the stored fixes and processes the fixes not yet processed.
 */
public final class LifeCycleJobIntentService extends CovaticJobIntentService {
    public static final int JOB_ID = 7673;
    public static final int h = JOB_ID;

    @Override
    public void onHandleWork(Intent intent) {
        CovaticPreferences preferences = new CovaticPreferences(this);
        preferences.store.put("LIFECYCLE_TIMESTAMP", intent.getLongExtra("lifecycle_manager_timestamp", System.currentTimeMillis()));
        JobState.started.set(false);
        synchronized (SyncLocks.CLUSTER_LOCK) {
            new ClusterManager(this, preferences).updateClusters();
        }
        new JourneyTracker(this, preferences).processLocations();
    }
}
