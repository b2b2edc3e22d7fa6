/*
 * Base for feeds loaded over HTTP. Subclasses override handleHeaders and parseData, and callers
 * drive the feed with startFeed and stopFeed. Replies are applied on the main thread through
 * handler, so running, call and loadErrors are only judged there. The call field marks the one
 * load whose reply is wanted, and a reply from any other call is dropped.
 */
package feed;

import android.os.Handler;
import android.os.Looper;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import app.feed.BaseFeed;
import app.util.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches its URL with its headers on OkHttp's threads, then on the main thread hands the headers
 * to handleHeaders and the body to parseData, which parses it and notifies the observers. A failed
 * load notifies the exception. With an update interval the feed loads again after each reply
 * until it is stopped or, with a maximum, that many loads in a row have failed.
 */
public abstract class Feed extends BaseFeed {
    /**
     * One client is shared by every feed, so all feeds use its connection pool and threads.
     */
    public static OkHttpClient client = new OkHttpClient();

    /**
     * Stays null if the parser factory fails, because the constructor only logs that failure.
     */
    protected DocumentBuilder builder;
    public String url;
    public Map<String, String> headers = new LinkedHashMap<>();
    /** Seconds between loads; 0 loads once. */
    public int updateInterval = 0;
    /** Failed loads in a row after which polling stops; 0 never stops. */
    public int maxLoadErrors = 0;
    public int loadErrors = 0;
    public boolean backgroundUpdate = false;
    public boolean running = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;
    /**
     * Posted with a delay after each reply. stopFeed removes it so that no queued poll restarts a
     * stopped feed.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public Feed() {
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (Exception e) {
            AppLog.logError(e, new StringBuilder("Feed: "));
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUpdateInterval(int seconds) {
        updateInterval = seconds;
    }

    public void setMaxLoadErrors(int maxLoadErrors) {
        this.maxLoadErrors = maxLoadErrors;
    }

    public void setBackgroundUpdate(boolean backgroundUpdate) {
        this.backgroundUpdate = backgroundUpdate;
    }

    public void replaceHeader(String name, String value) {
        headers.put(name, value);
    }

    public void removeHeader(String name) {
        headers.remove(name);
    }

    /** Sends the token as the Authorization header, or no such header when there is none. */
    public void setAuthorization(String authorization) {
        if (authorization != null) {
            replaceHeader("Authorization", authorization);
        } else {
            removeHeader("Authorization");
        }
    }

    public void startFeed() {
        // Stopping first cancels any load in flight and any pending poll, so a restart never
        // leaves two loads whose replies both count.
        stopFeed();
        running = true;
        loadErrors = 0;
        load();
    }

    public void stopFeed() {
        running = false;
        handler.removeCallbacks(poll);
        // A reply that was already posted can still arrive after the cancel, and loaded drops it
        // because call no longer matches.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void load() {
        final Call loading;
        try {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            loading = client.newCall(request.build());
        } catch (Exception e) {
            // Handled at once with a null call, which loaded accepts only when no other load is
            // pending and the feed is running; it then counts as a failed load.
            loaded(null, null, null, e);
            return;
        }
        if (BaseFeed.debugLogging) {
            AppLog.d("FEED GET " + url);
        }
        // Recorded before enqueue so that the reply, which comes back on another thread, is
        // matched against this call.
        call = loading;
        loading.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                post(loading, null, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // The body is read even for an error status, and finally closes the response
                    // in every case.
                    byte[] body = response.body().bytes();
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException that starts with "HTTP 404 " and
                        // ends with the url, so it counts as a failed load.
                        post(loading, null, null, new IOException("HTTP " + response.code() + " " + url));
                    } else {
                        post(loading, response, body, null);
                    }
                } catch (IOException e) {
                    post(loading, null, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void post(final Call loading, final Response response, final byte[] body, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded(loading, response, body, error);
            }
        });
    }

    private void loaded(Call loading, Response response, byte[] body, Exception error) {
        // Drops replies from a cancelled or superseded call, and every reply after stopFeed.
        if (loading != call || !running) {
            return;
        }
        // Cleared before observers run, so a startFeed from an observer sets a new call, which the
        // check after this block detects.
        call = null;
        if (error == null) {
            loadErrors = 0;
            if (BaseFeed.debugLogging) {
                AppLog.d("FEED " + url + " -> " + body.length + " bytes");
            }
            // On success, response and body are never null, because post passes them only when
            // there is no error.
            handleHeaders(response);
            handleHeaders(response.headers());
            parseData(new ByteArrayInputStream(body));
        } else {
            loadErrors++;
            AppLog.w("FEED " + url + " failed: " + error);
            setChanged();
            notifyObservers(error);
            // With maxLoadErrors 3, the third failure in a row stops polling; a success in between
            // resets the count.
            if (maxLoadErrors > 0 && loadErrors >= maxLoadErrors) {
                running = false;
            }
        }
        if (call != null) {
            // restarted by an observer
            return;
        }
        if (running && updateInterval > 0) {
            // updateInterval is in seconds: 30 schedules the next load 30000 ms after this reply
            // is handled, not after the request began.
            handler.postDelayed(poll, updateInterval * 1000L);
        } else {
            // With no interval, or after a stop by maxLoadErrors, the feed is left not running.
            running = false;
        }
    }

    public void handleHeaders(Response response) {
    }

    public void handleHeaders(Headers headers) {
    }

    /** XML feeds override the InputSource form; JSON feeds read the stream. */
    public void parseData(InputStream inputStream) {
        // Wraps the stream for the XML form, which does nothing unless a subclass overrides it.
        parseData(new InputSource(inputStream));
    }

    public void parseData(InputSource inputSource) {
    }
}
