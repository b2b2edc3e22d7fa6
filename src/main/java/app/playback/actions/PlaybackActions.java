/*
 * Holds one Player, fixed at construction, and defines no behaviour of its own.
 */
package app.playback.actions;

import com.google.android.exoplayer2.Player;

/** The actions on a player: controller is the player they control. */
public final class PlaybackActions {
    public final Player controller;

    public PlaybackActions(Player controller) {
        this.controller = controller;
    }
}
