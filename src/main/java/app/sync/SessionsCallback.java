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

/**
 * Completes a sessions upload. Both outcomes notify the ListsUpdateTask before the error is saved
 * to the session log under today's day index.
 */
public final class SessionsCallback implements Callback<Object> {
	public final SyncJob parent;
	public final ListsUpdateTask listener;

	public SessionsCallback(SyncJob job, ListsUpdateTask updateListener) {
		parent = job;
		listener = updateListener;
	}

	/**
	 * Transport failure: logged with code 499. Unlike an HTTP error, it sets no lockdown expiry.
	 */
	@Override
	public final void onFailure(Call<Object> call, Throwable error) {
		listener.onFailure();
		Context context = parent.context;
		int category = TimeUtils.toDayIndex(System.currentTimeMillis());
		APIError apiError = new APIError("sessions", 499, TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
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
			// HTTP error: records the failure and sets the lockdown expiry before telling the
			// listener, then logs the actual status code.
			AppSession.recordFailure(response);
			parent.prefs.setLockDownExpiry();
			listener.onFailure();
			Context context = parent.context;
			int category = TimeUtils.toDayIndex(System.currentTimeMillis());
			APIError apiError = new APIError("sessions", response.code(), TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
			String json = new Gson().toJson(apiError, APIError.class);
			SdkPreferences.updateSessionItem(category, context, json);
		}
	}

}
