/*
 * Creates the lock-screen control once per instance. Its buttons broadcast ACTION_MEDIA_BUTTON
 * addressed only to this app.
 */
package com.renvolia.framework.player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RemoteControlClient;

/**
 * The on-demand player's lock-screen remote control: a RemoteControlClient whose buttons send the
 * app a media button intent. RemoteControlRegistrar registers it with the audio manager.
 */
public final class RemoteClient {
    public static Class<?> clientClass = RemoteControlClient.class;

    public final Object client;

    public RemoteClient(final Context context) {
        final Intent buttons = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName());
        // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require. Request
        // code 0 means repeated constructions share one pending intent.
        client = new RemoteControlClient(PendingIntent.getBroadcast(context, 0, buttons, PendingIntent.FLAG_IMMUTABLE));
    }
}
