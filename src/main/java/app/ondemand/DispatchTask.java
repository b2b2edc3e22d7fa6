/*
 * Runs one of two deferred actions chosen by kind. Kind 0 starts loading an on-demand item: it
 * shows a buffering notification, picks the item's stream URL and passes it to the player's
 * urlDecorator, with the player itself as the callback. Every other kind hands payload to a
 * SingleObserver held in target.
 */
package app.ondemand;

import com.bauermedia.downtownradio.R;
import com.renvolia.framework.player.OnDemandItem;
import com.renvolia.framework.player.OnDemandPlayer;

import device.DeviceInfo;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchTask(final Object target, final int kind, final Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // These casts sit outside the try, so a target or payload of the wrong type for
                // kind throws out of run instead of being caught.
                final OnDemandPlayer player = (OnDemandPlayer) target;
                final OnDemandItem item = (OnDemandItem) payload;

                try {
                    if (player.notificationHelper != null) {
                        player.notificationHelper.show(player.notificationId, player.notificationFlags,
                                player.context.getString(R.string.notification_buffering), item.title, item
                                        .description, player
                                        .isPlaybackReady(), player.paused);
                    }

                    String contentUrl;

                    // lqUrl is used only when it exists and the device is low bandwidth;
                    // otherwise hqUrl.
                    if (null != item.lqUrl && DeviceInfo.isLowBandwidth(player.context)) {
                        contentUrl = item.lqUrl;
                    } else {
                        contentUrl = item.hqUrl;
                    }

                    // With no decorator, the undecorated URL is reported straight through
                    // onDecorationFailed. The player must implement UrlDecorationCallback, because
                    // it is passed as the callback below.
                    if (player.urlDecorator == null) {
                        player.onDecorationFailed(contentUrl);
                    } else {
                        player.urlDecorator.decorateOnDemandUrl(contentUrl, player);
                    }
                } catch (final Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    // A failure anywhere in the notification, the URL choice or the decoration
                    // call clears stopRequested.
                    player.stopRequested = false;
                }
                break;
            }
            default: {
                // Any nonzero kind lands here. target must be a SingleObserver, and payload is
                // delivered to it as is, with no type check.
                final io.reactivex.SingleObserver listener = (io.reactivex.SingleObserver) target;
                listener.onSuccess(payload);
                break;
            }
        }
    }
}
