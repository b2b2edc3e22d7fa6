/*
 * Builds a media source for one URL from the streamer's sourceFactory and then either plays it or
 * only prepares it. On any exception it logs the error and asks the streamer to reconnect.
 */
package app.ondemand;

import app.util.AppLog;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class PlayUrlTask implements Runnable {
    public final StreamingPlayerBinder streamer;
    public final String url;
    /**
     * True sends the built source to playMediaSource; false sends it to prepareMediaSource.
     */
    public final boolean preparing;

    public PlayUrlTask(final StreamingPlayerBinder streamer, final boolean preparing, final String url) {
        this.streamer = streamer;
        this.preparing = preparing;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (preparing) {
                streamer.playMediaSource(streamer.createMediaSource(streamer.sourceFactory, url, true));
            } else {
                streamer.prepareMediaSource(streamer.createMediaSource(streamer.sourceFactory, url, true));
            }
        } catch (final Exception e) {
            AppLog.w(e.getClass().getName() + ": " + e.getMessage());
            e.printStackTrace();
            streamer.reconnect();
        }
    }
}
