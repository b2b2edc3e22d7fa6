/*
 * Mirrors a MediaRouter route's volume range and current level. It forwards key presses to the
 * route and updates the shown level at once.
 */
package utils;

import androidx.media.VolumeProviderCompat;
import androidx.mediarouter.media.MediaRouter;

/** Hands the media session's volume keys to a media route, such as a Cast device. */
public class RouteVolumeProvider extends VolumeProviderCompat {
    public final MediaRouter.RouteInfo route;

    public RouteVolumeProvider(MediaRouter.RouteInfo route) {
        // A route without variable volume gets fixed control, so the volume keys do nothing for
        // it.
        super(route.getVolumeHandling() == MediaRouter.RouteInfo.PLAYBACK_VOLUME_VARIABLE ? VOLUME_CONTROL_ABSOLUTE : VOLUME_CONTROL_FIXED,
                route.getVolumeMax(), route.getVolume());
        this.route = route;
    }

    @Override
    public void onSetVolumeTo(int volume) {
        route.requestSetVolume(volume);
        setCurrentVolume(volume);
    }

    @Override
    public void onAdjustVolume(int direction) {
        route.requestUpdateVolume(direction);
        // Clamped locally: at 10 of 10, +1 stays 10, and at 0, -1 stays 0.
        setCurrentVolume(Math.max(0, Math.min(getMaxVolume(), getCurrentVolume() + direction)));
    }
}
