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
 * Completes the cloud token upload started by uploadCloudToken. It has no listener, and neither
 * failure path calls setLockDownExpiry, so a rejected token leaves the lockdown expiry untouched.
 */
public final class CloudTokenCallback implements Callback<Object> {
	public final SyncJob parent;
	public final Gson gson;

	public CloudTokenCallback(SyncJob job, Gson gsonParser) {
		parent = job;
		gson = gsonParser;
	}

	/**
	 * Transport failure is logged under code 499.
	 */
	@Override
	public final void onFailure(Call<Object> call, Throwable error) {
		Context context = parent.context;
		int category = TimeUtils.toDayIndex(System.currentTimeMillis());
		APIError apiError = new APIError("cloud_token", 499, TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
		String json = new Gson().toJson(apiError, APIError.class);
		SdkPreferences.updateSessionItem(category, context, json);
	}

	@Override
	public final void onResponse(Call<Object> call, Response<Object> response) {
		if (response.isSuccessful()) {
			Object body = response.body();
			gson.toJson(body);
		} else {
			// HTTP error: records the failure and logs the real status code.
			AppSession.recordFailure(response);
			Context context = parent.context;
			int category = TimeUtils.toDayIndex(System.currentTimeMillis());
			APIError apiError = new APIError("cloud_token", response.code(), TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
			String json = new Gson().toJson(apiError, APIError.class);
			SdkPreferences.updateSessionItem(category, context, json);
		}
	}

}
