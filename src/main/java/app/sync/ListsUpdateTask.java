package app.sync;

import android.content.Context;

import store.SyncLocks;
import store.AcornStore;
import store.GeoStore;

import listener.SyncListener;

import java.util.ArrayList;

/**
 * Finishes the acorn and geography lists with the same outcome. Each store is written under its
 * own lock, taken one after the other and never nested, so there is no lock order to keep. Another
 * thread may run between the two writes.
 */
public final class ListsUpdateTask implements SyncListener {
	public final SyncJob parent;
	public final ArrayList firstList;
	public final ArrayList secondList;

	public ListsUpdateTask(SyncJob job, ArrayList acornCodes, ArrayList geographies) {
		parent = job;
		firstList = acornCodes;
		secondList = geographies;
	}

	@Override
	public final void onFailure() {
		Context context = parent.context;
		ArrayList list = firstList;
		Object firstLock = SyncLocks.acornLock;
		synchronized (firstLock) {
			new AcornStore(context).finishUpload(list, false);
		}

		context = parent.context;
		list = secondList;
		Object secondLock = SyncLocks.geoLock;
		synchronized (secondLock) {
			new GeoStore(context).finishUpload(list, false);
		}
	}

	@Override
	public final void onSuccess() {
		Context context = parent.context;
		ArrayList list = firstList;
		Object firstLock = SyncLocks.acornLock;
		synchronized (firstLock) {
			new AcornStore(context).finishUpload(list, true);
		}

		context = parent.context;
		list = secondList;
		Object secondLock = SyncLocks.geoLock;
		synchronized (secondLock) {
			new GeoStore(context).finishUpload(list, true);
		}
	}
}
