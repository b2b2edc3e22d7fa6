/*
 * StreamingServiceBinder reports the failed URL and then ERROR through this interface.
 */
package com.renvolia.framework.player;

public interface PlayerCallback {

    void onPlayerStateChanged(StreamingApplication.PlayerState state);

    void onErrorSet(String error);
}
