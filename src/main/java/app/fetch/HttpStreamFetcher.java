/*
 * Streams a GlideUrl over OkHttp as an InputStream. loadData builds a request from the URL and its
 * headers, stores the caller's callback, and enqueues the call with this object as the OkHttp
 * callback. onResponse or onFailure then reports the result to that callback on OkHttp's thread.
 * cleanup closes what onResponse opened and drops the callback. cancel may be called from another
 * thread.
 */
package app.fetch;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpStreamFetcher implements DataFetcher<InputStream>, Callback {
    public final Call.Factory callFactory;
    public final GlideUrl url;
    public ContentLengthInputStream responseStream;
    public ResponseBody responseBody;
    /**
     * Volatile so cancel, running on another thread, sees the call that loadData created.
     */
    public volatile Call call;
    public DataFetcher.DataCallback<? super InputStream> callback;

    public HttpStreamFetcher(Call.Factory callFactory, GlideUrl url) {
        this.callFactory = callFactory;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url.toStringUrl());
        // addHeader appends, so a repeated header name is sent once per value rather than
        // replaced.
        for (Map.Entry<String, String> headerEntry : this.url.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // The callback must be stored before enqueue, because OkHttp may call onResponse or
        // onFailure on another thread as soon as the call is queued.
        this.callback = callback;
        this.call = this.callFactory.newCall(request);
        this.call.enqueue(this);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is kept even for an unsuccessful response, so cleanup can close it.
        this.responseBody = response.body();
        if (!response.isSuccessful()) {
            this.callback.onLoadFailed(
                    new HttpException(response.message(), response.code()));
            return;
        }

        Preconditions.checkNotNull(this.responseBody);
        long contentLength = this.responseBody.contentLength();
        // OkHttp's contentLength() is -1 when the length is unknown; that value is passed through
        // to the wrapper unchanged.
        this.responseStream = (ContentLengthInputStream) ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
        this.callback.onDataReady(this.responseStream);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.onLoadFailed(e);
    }

    @Override
    public void cleanup() {
        // A failure while closing the stream is ignored, so the body is still closed and the
        // callback still cleared.
        try {
            if (this.responseStream != null) {
                this.responseStream.close();
            }
        } catch (IOException e) {
        }

        if (this.responseBody != null) {
            this.responseBody.close();
        }

        this.callback = null;
    }

    @Override
    public void cancel() {
        // The volatile field is read once, so a change between the null check and cancel() cannot
        // take effect.
        Call local = this.call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
