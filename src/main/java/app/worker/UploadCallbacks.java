/*
 * Backs two callback roles with one owner and one items object. As a sync listener the owner is a
 * sync job: flushPending and onSuccess write the item list to an item store under a shared lock,
 * passing false and true respectively. As an upload callback the owner is a measurement service,
 * and onUploadResponse settles one batch upload. On success it deletes the uploaded queue rows in
 * a transaction and may start the next upload; on failure it records timestamps and marks the rows
 * failed. The Room constructor instead stores an identity-based set as items.
 */
package app.worker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import androidx.room.RoomDatabase;

import app.callbacks.SyncListener;
import app.measurement.MeasurementService;
import app.measurement.MeasurementStore;
import app.measurement.NetworkMonitor;
import app.measurement.UploadCallback;
import app.scheduling.Scheduler;
import app.store.ItemStore;
import app.store.SyncLocks;
import app.sync.SyncJob;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class UploadCallbacks implements SyncListener, UploadCallback {

  public final Object owner;
  public final Object items;

  public UploadCallbacks(Object owner, Serializable items) {
    this.owner = owner;
    this.items = items;
  }

  public UploadCallbacks(RoomDatabase roomDatabase) {
    this.owner = roomDatabase;
    IdentityHashMap<Object, Boolean> identityHashMap;
    identityHashMap = new IdentityHashMap<>();
    // Membership compares references, not equals, so two equal but distinct objects are both kept.
    items = Collections.newSetFromMap(identityHashMap);
  }

  @Override
  public final void flushPending() {
    Object sLock = SyncJob.LOCK;
    SyncJob job = (SyncJob) owner;
    Scheduler scheduler0 = job.scheduler;
    Context context = job.context;
    List items0 = (List) items;
    // getClass throws a NullPointerException early when the job has no scheduler.
    scheduler0.getClass();
    // Serializes this item-store write with any other code synchronized on the same lock.
    synchronized (SyncLocks.LOCK) {
      new ItemStore(context).updateItems(items0, false);
    }
  }

  @Override
  public final void onSuccess() {
    Object sLock = SyncJob.LOCK;
    SyncJob job = (SyncJob) owner;
    Scheduler scheduler0 = job.scheduler;
    Context context = job.context;
    List items0 = (List) items;
    scheduler0.getClass();
    synchronized (SyncLocks.LOCK) {
      new ItemStore(context).updateItems(items0, true);
    }
  }

  @Override
  public final void onUploadResponse(String appId, int responseCode, Throwable error, byte[] response, Map headers) {

    MeasurementService service = (MeasurementService) owner;

    // Both checks run before the try block: the call must come on the worker thread after
    // initialization.
    service.getWorker().checkOnWorkerThread();
    service.checkInitialized();
    try {
      // A null body becomes an empty array, so the size logged below reads zero.
      if (response == null) {
        response = new byte[0];
      }
      ArrayList rowIds = service.uploadingRowIds;
      // The batch's row ids are taken and then cleared, so a second response for the same batch
      // fails this not-null check.
      app.checks.Checks.checkNotNull(rowIds);
      service.uploadingRowIds = null;
      // Only 200 or 204 with no error counts as success; 201, or 200 with an error, takes the
      // failure path.
      if ((responseCode == 200 || responseCode == 204) && error == null) {
        try {
          service.prefs.lastSuccessfulUpload.set(System.currentTimeMillis());
          service.prefs.lastFailedUpload.set(0L);
          service.rescheduleUpload();
          service.getLogger().verbose.logPair(responseCode, response.length, "Successful upload. Got network response. code, size");
          MeasurementStore store = service.store;
          MeasurementService.checkRegistered(store);
          // All deletes share one transaction, which is marked successful only if the loop
          // finishes.
          store.beginTransaction();
          try {
            for (Long rowId : (ArrayList<Long>) rowIds) {
              try {
                MeasurementStore rowStore = service.store;
                MeasurementService.checkRegistered(rowStore);
                long longValue = rowId;
                rowStore.assertOnWorker();
                rowStore.assertInitialized();
                SQLiteDatabase database = rowStore.getDatabase();
                String[] args = {String.valueOf(longValue)};
                try {
                  // Each id must remove exactly one row; a count of zero, such as for an already
                  // removed entry, is turned into an exception.
                  if (database.delete("queue", "rowid=?", args) != 1) {
                    throw new SQLiteException("Deleted fewer rows from queue than expected");
                  }
                } catch (SQLiteException sQLiteException) {
                  rowStore.host.getLogger().error.log("Failed to delete a bundle in a queue table", sQLiteException);
                  // Rethrown after logging so the outer handler can decide whether this row may be
                  // skipped.
                  throw sQLiteException;
                }
              } catch (SQLiteException sQLiteException) {
                // Rows listed as skippable may fail to delete without aborting the batch.
                ArrayList skipped = service.skippedRowIds;
                // Example: ids [4, 5] with skipped [5]. A failed delete of 5 is tolerated, but a
                // failed delete of 4 leaves the loop before setTransactionSuccessful.
                if (skipped == null || !skipped.contains(rowId)) {
                  throw sQLiteException;
                }
              }
            }
            MeasurementStore commitStore = service.store;
            MeasurementService.checkRegistered(commitStore);
            commitStore.setTransactionSuccessful();
          } finally {
            MeasurementStore endStore = service.store;
            MeasurementService.checkRegistered(endStore);
            // endTransaction runs on every path, closing the transaction opened above.
            endStore.endTransaction();
          }
          // The skip list applies to one batch only and is cleared once its transaction ends.
          service.skippedRowIds = null;
          NetworkMonitor network = service.network;
          MeasurementService.checkRegistered(network);
          // Chains straight into the next batch only when the network is connected and more work
          // waits; otherwise the schedule is recomputed.
          if (network.isConnected() && service.hasPendingUploads()) {
            service.startUpload();
          } else {
            service.nextUploadTime = -1L;
            service.rescheduleUpload();
          }
          service.uploadDisabledTime = 0L;
        } catch (SQLiteException sQLiteException) {
          service.getLogger().error.log("Database error while trying to delete uploaded bundles", sQLiteException);
          service.uploadDisabledTime = SystemClock.elapsedRealtime();
          service.getLogger().verbose.log("Disable upload, time", service.uploadDisabledTime);
        }
        return;
      }
      service.getLogger().verbose.logPair(responseCode, error, "Network upload failed. Will retry later. code, error");
      service.prefs.lastFailedUpload.set(System.currentTimeMillis());
      // 503 and 429 also record a server backoff time, on top of the failure time.
      if (responseCode == 503 || responseCode == 429) {
        service.prefs.lastServerBackoff.set(System.currentTimeMillis());
      }
      MeasurementStore store = service.store;
      MeasurementService.checkRegistered(store);
      // The batch's row ids go back to the store marked as failed, matching the retry the log
      // announces.
      store.markUploadFailed(rowIds);
      service.rescheduleUpload();
    } finally {
      // Runs after success, failure and database errors alike, clearing the uploading flag before
      // finishUpload.
      service.uploading = false;
      service.finishUpload();
    }
  }
}
