/*
 * Hands ExoPlayer a new Source on each createDataSource call, and all of them share the client,
 * the user agent and the optional cache control. A Source runs one blocking OkHttp request in open
 * and reports transfer start, bytes and end to the BaseDataSource listeners. It keeps a byte
 * budget in bytesRemaining so that read stops at the requested length. close releases the
 * response.
 */
package app.ondemand;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Episode data over OkHttp: each source asks for the DataSpec's byte range and passes the
 * request headers the player adds (such as Icy-MetaData) and the response headers back.
 */
public final class HttpDataSourceFactory implements DataSource.Factory {
    public final OkHttpClient client;
    public final String userAgent;
    public final CacheControl cacheControl;

    public HttpDataSourceFactory(final OkHttpClient client, final String userAgent, final CacheControl cacheControl) {
        this.client = client;
        this.userAgent = userAgent;
        this.cacheControl = cacheControl;
    }

    @Override
    public DataSource createDataSource() {
        return new Source();
    }

    final class Source extends BaseDataSource {
        private Response response;
        private InputStream stream;
        private Uri uri;
        private long bytesRemaining;

        Source() {
            // Passing true marks the source as a network source for the transfer listeners.
            super(true);
        }

        @Override
        public long open(final DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            // BaseDataSource needs transferInitializing before transferStarted, and listeners see
            // the two in that order.
            transferInitializing(dataSpec);
            final Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            for (final Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            // This is set after the spec's own headers are copied, so it replaces any User-Agent
            // the spec carried.
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            if (cacheControl != null) {
                request.cacheControl(cacheControl);
            }
            // Range is sent only when a slice is asked for. Position 100 with length 50 sends
            // bytes=100-149, position 100 with no length sends bytes=100-, and position 0 with no
            // length sends no Range header.
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                request.header("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1)));
            }
            final Response opened = client.newCall(request.build()).execute();
            if (!opened.isSuccessful()) {
                // The error body is read before the response is closed so it can travel in the
                // exception together with the status code and headers.
                final byte[] body = opened.body().bytes();
                opened.close();
                throw new HttpDataSource.InvalidResponseCodeException(opened.code(), opened.message(), null,
                        opened.headers().toMultimap(), dataSpec, body);
            }
            response = opened;
            stream = opened.body().byteStream();
            // A server that ignores the range sends the whole file, so the start is skipped here.
            final long skip = opened.code() == 200 ? dataSpec.position : 0;
            if (skip > 0 && stream.skip(skip) < skip) {
                response = null;
                opened.close();
                throw new IOException("Cannot skip to " + skip);
            }
            final long contentLength = opened.body().contentLength();
            // The spec's length always wins. Otherwise, a 200 response at position 100 with
            // content length 1000 gives 1000 - 100 = 900 bytes left. An unknown content length of
            // -1 stays LENGTH_UNSET.
            bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : contentLength == -1 ? C.LENGTH_UNSET : contentLength - skip;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            // Once the budget is spent, end of input is reported without touching the stream.
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // At most the bytes left are asked for. The cast stays in range because the minimum is
            // never larger than length, which is an int.
            final int read = stream.read(buffer, offset, bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(length, bytesRemaining));
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (bytesRemaining != C.LENGTH_UNSET) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            // This is empty before open and after close, when response is null.
            return response == null ? Collections.emptyMap() : response.headers().toMultimap();
        }

        @Override
        public void close() {
            // The guard makes transferEnded fire once per open, so a second close does nothing.
            if (response != null) {
                response.close();
                response = null;
                stream = null;
                transferEnded();
            }
        }
    }
}
