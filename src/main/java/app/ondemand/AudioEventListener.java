/*
 * A single callback that receives one AudioEvent at a time.
 */
package app.ondemand;

import com.renvolia.framework.player.AudioEvent;

public interface AudioEventListener {

    void audioEventReceived(AudioEvent audioEvent);
}
