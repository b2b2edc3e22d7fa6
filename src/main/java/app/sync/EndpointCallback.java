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
 * Generic completion for a named endpoint. The endpoint string labels every saved APIError, so one
 * class serves several uploads.
 */
public final class EndpointCallback implements Callback<Object> {
	public final SyncJob parent;
	public final String endpoint;
	public final Gson gson;
	public final SyncListener listener;

	public EndpointCallback(SyncJob job, String endpointName, Gson gsonParser, SyncListener endpointListener) {
		parent = job;
		endpoint = endpointName;
		gson = gsonParser;
		listener = endpointListener;
	}

	/**
	 * Transport failure notifies the listener and logs code 499 without calling setLockDownExpiry.
	 */
	@Override
	public final void onFailure(Call<Object> call, Throwable error) {
		listener.onFailure();
		Context context = parent.context;
		int category = TimeUtils.toDayIndex(System.currentTimeMillis());
		APIError apiError = new APIError(endpoint, 499, TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
		String json = new Gson().toJson(apiError, APIError.class);
		SdkPreferences.updateSessionItem(category, context, json);
	}

	@Override
	public final void onResponse(Call<Object> call, Response<Object> response) {
		if (response.isSuccessful()) {
			Object body = response.body();
			gson.toJson(body);
			listener.onSuccess();
		} else {
			// HTTP error sets the lockdown expiry before the listener hears of the failure, so the
			// expiry is already updated when the listener runs.
			AppSession.recordFailure(response);
			parent.prefs.setLockDownExpiry();
			listener.onFailure();
			Context context = parent.context;
			int category = TimeUtils.toDayIndex(System.currentTimeMillis());
			APIError apiError = new APIError(endpoint, response.code(), TimeUtils.formatTimestamp(System.currentTimeMillis()), 1);
			String json = new Gson().toJson(apiError, APIError.class);
			SdkPreferences.updateSessionItem(category, context, json);
		}
	}

}
