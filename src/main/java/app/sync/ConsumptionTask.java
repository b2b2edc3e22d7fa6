package app.sync;

import android.content.Context;
import android.os.Handler;

import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;
import com.google.android.gms.internal.ads.dd_2;
import com.google.android.gms.internal.ads.fd_2;
import com.google.android.gms.internal.ads.gs0;
import com.google.android.gms.internal.ads.qd2;
import com.google.android.gms.internal.ads.rd2;
import com.google.android.gms.internal.ads.ud_2;

import support.ExecutorHolder;

import store.SyncLocks;
import store.ConsumptionStore;

import listener.SyncListener;

/**
 * Field meaning depends on the constructor. onSuccess and onFailure cast extra to SyncJob and
 * postResult to RetrofitConsumption, so they work only on a mode 0 instance. postToHandler needs
 * postResult to be a Handler.
 */
public final class ConsumptionTask implements SyncListener, gs0 {
	public final Object postResult;
	public final Object extra;
	public final int mode;

	/**
	 * Mode 0 is the upload listener for one consumption batch.
	 */
	public ConsumptionTask(SyncJob syncJob, RetrofitConsumption requestBody) {
		mode = 0;
		extra = syncJob;
		postResult = requestBody;
	}

	public ConsumptionTask(qd2 zzb, Object taskSnapshot, int selectedMode) {
		mode = selectedMode;
		postResult = zzb;
		extra = taskSnapshot;
	}

	public ConsumptionTask(ExecutorHolder executorHolder, fd_2 runnable) {
		mode = 1;
		postResult = executorHolder;
		extra = runnable;
	}

	@Override
	public final void onFailure() {
		Context context = ((SyncJob) extra).context;
		RetrofitConsumption consumption = (RetrofitConsumption) postResult;
		// The store write holds SyncLocks.consumptionLock. Passing false here and true in
		// onSuccess is the only difference between the two paths.
		Object consumptionLock = SyncLocks.consumptionLock;
		synchronized (consumptionLock) {
			new ConsumptionStore(context).finishUpload(consumption, false);
		}
	}

	public final void postToHandler(ud_2 handler) {
		((Handler) postResult).post(new dd_2(this, handler));
	}

	@Override
	public final void onSuccess() {
		Context context = ((SyncJob) extra).context;
		RetrofitConsumption consumption = (RetrofitConsumption) postResult;
		Object consumptionLock = SyncLocks.consumptionLock;
		synchronized (consumptionLock) {
			new ConsumptionStore(context).finishUpload(consumption, true);
		}
	}

	/**
	 * Every mode only casts value to rd2. A value of another type throws ClassCastException;
	 * otherwise nothing happens.
	 */
	@Override
	public final void zza(Object value) {
		int currentMode = mode;
		switch (currentMode) {
			case 1:
			default:
				rd2 defaultResult = (rd2) value;
				break;
			case 2:
				rd2 result = (rd2) value;
		}
	}
}
