package app.sync;

import android.content.Context;

import store.SyncLocks;
import store.DistrictStore;
import store.AnalyticsStore;

import listener.SyncListener;

import java.util.ArrayList;

/**
 * Finishes the district, journey and crumb lists with one outcome. Journeys and crumbs share
 * SyncLocks.analyticsLock but take it in two separate blocks, so another holder of that lock can
 * run between them. No two locks are ever held together.
 */
public final class ThreeListsUpdateTask implements SyncListener {
	public final SyncJob parent;
	public final ArrayList firstList;
	public final ArrayList secondList;
	public final ArrayList thirdList;

	public ThreeListsUpdateTask(SyncJob job, ArrayList districtCodes, ArrayList journeys, ArrayList journeyCrumbs) {
		parent = job;
		firstList = districtCodes;
		secondList = journeys;
		thirdList = journeyCrumbs;
	}

	@Override
	public final void onFailure() {
		Context context = parent.context;
		ArrayList list = firstList;
		Object firstLock = SyncLocks.districtLock;
		synchronized (firstLock) {
			new DistrictStore(context).finishUpload(list, false);
		}

		context = parent.context;
		list = secondList;
		Object secondLock = SyncLocks.analyticsLock;
		synchronized (secondLock) {
			new AnalyticsStore(context).finishJourneyUpload(list, false);
		}

		context = parent.context;
		list = thirdList;
		synchronized (secondLock) {
			new AnalyticsStore(context).finishCrumbUpload(list, false);
		}
	}

	@Override
	public final void onSuccess() {
		Context context = parent.context;
		ArrayList list = firstList;
		Object firstLock = SyncLocks.districtLock;
		synchronized (firstLock) {
			new DistrictStore(context).finishUpload(list, true);
		}

		context = parent.context;
		list = secondList;
		Object secondLock = SyncLocks.analyticsLock;
		synchronized (secondLock) {
			new AnalyticsStore(context).finishJourneyUpload(list, true);
		}

		context = parent.context;
		list = thirdList;
		synchronized (secondLock) {
			new AnalyticsStore(context).finishCrumbUpload(list, true);
		}
	}
}
