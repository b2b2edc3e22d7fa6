/*
 * Sends POST and DELETE requests through the shared Feed client and reports the outcome to one
 * listener. request builds the URL and the optional Authorization header, send enqueues the call,
 * and deliver moves the result onto the main thread, where the status is judged and the listener
 * is called. Calls run asynchronously, so replies can arrive in any order.
 */
package com.bratebex.listen.model;

import android.os.Handler;
import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.renvolia.framework.controller.MainApplication;

import java.io.IOException;

import org.json.JSONObject;

import feed.Feed;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts and deletes with the signed-in user's Authorization header. The listener hears on the main
 * thread: onSuccess with the reply as JSON (null when the body is not a JSON object), or onFailure.
 */
public class HttpUtils {

    public interface ResponseListener {
        void onSuccess(String url, JSONObject response);

        void onFailure(String url, String response, int statusCode);
    }

    /**
     * Read when a reply is delivered, not when the request is sent, so replacing or clearing it
     * also affects replies still in flight.
     */
    public ResponseListener responseListener;
    /**
     * Bound to the main looper so that listener callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void post(String url, String jsonBody) {
        send(request(url).post(RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"))), url);
    }

    public void delete(String url) {
        send(request(url).delete(), url);
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        String authorization = ((ListenMainApplication) MainApplication.instance).getXAuthorization();
        // With no token the request is still sent, just without an Authorization header.
        if (authorization != null) {
            builder.header("Authorization", authorization);
        }
        return builder;
    }

    private void send(Request.Builder request, final String url) {
        // enqueue returns at once; the callbacks run on the client's worker threads.
        Feed.client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.w("HTTP " + url + " failed: " + e);
                // A network failure reaches the listener as onFailure with status -1 and the
                // exception message as the body.
                deliver(url, e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text on the worker thread; reading it also releases
                // the response.
                String body = response.body().string();
                deliver(url, body, response.code());
            }
        });
    }

    private void deliver(final String url, final String body, final int statusCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (responseListener == null) {
                    return;
                }
                // Only 200 to 299 counts as success; a 401, for example, goes to onFailure with
                // the reply text.
                if (statusCode < 200 || statusCode >= 300) {
                    responseListener.onFailure(url, body, statusCode);
                    return;
                }
                JSONObject json = null;
                try {
                    // An empty body, as with a 204, or a JSON array fails here, and onSuccess then
                    // receives null.
                    json = new JSONObject(body);
                } catch (Exception e) {
                    AppLog.d("HTTP " + url + " reply is not a JSON object");
                }
                responseListener.onSuccess(url, json);
            }
        });
    }
}
