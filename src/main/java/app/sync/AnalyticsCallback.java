package app.sync;

import android.content.Context;

import com.covatic.serendipity.internal.servicelayer.serialisable.analytics.APIError;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.SdkPreferences;
import util.TimeUtils;
import session.AppSession;
import listener.SyncListener;

/**
 * Completes an analytics upload. Failure is reported through onFailure() and success through
 * onSuccess().
 */
public final class AnalyticsCallback implements Callback<Object> {
	public final SyncJob parent;
	public final SyncListener listener;

	public AnalyticsCallback(SyncJob job, SyncListener syncListener) {
		parent = job;
		listener = syncListener;
	}

	/**
	 * Transport failure: the listener is told first, the error is logged under 499, and
	 * setLockDownExpiry is not called.
	 */
	@Override
	public final void onFailure(Call<Object> call, Throwable error) {
		listener.onFailure();
		Context context = parent.context;
		int category = TimeUtils.toDayIndex(System.currentTimeMillis());
		APIError apiError = new APIError("analytics", 499, TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
		String json = new Gson().toJson(apiError, APIError.class);
		SdkPreferences.updateSessionItem(category, context, json);
	}

	@Override
	public final void onResponse(Call<Object> call, Response<Object> response) {
		if (response.isSuccessful()) {
			Object body = response.body();
			new Gson().toJson(body);
			listener.onSuccess();
		} else {
			// HTTP error: the failure is recorded and the lockdown expiry set before onFailure(),
			// then the real status code is logged.
			AppSession.recordFailure(response);
			parent.prefs.setLockDownExpiry();
			listener.onFailure();
			Context context = parent.context;
			int category = TimeUtils.toDayIndex(System.currentTimeMillis());
			APIError apiError = new APIError("analytics", response.code(), TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
			String json = new Gson().toJson(apiError, APIError.class);
			SdkPreferences.updateSessionItem(category, context, json);
		}
	}

}
