/*
 * Player callback that receives a playable URL once it is available.
 */
package app.ondemand;

import com.renvolia.framework.player.PlayerCallback;

public interface UrlReadyCallback extends PlayerCallback {

    void onUrlReady(String url);

}
