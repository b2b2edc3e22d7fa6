/*
 * Player callback extended with buffer percent, playback percent and position updates.
 */
package app.ondemand;

import com.renvolia.framework.player.PlayerCallback;

public interface PlaybackProgressCallback extends PlayerCallback {

    void onBufferChanged(int percent);

    void onProgressChanged(int percent);

    void onPositionChanged(int position);

}
