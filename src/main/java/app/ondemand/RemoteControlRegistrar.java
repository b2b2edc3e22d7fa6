/*
 * Looks up AudioManager's remote-control-client registration methods by reflection once, when the
 * class loads, and uses them to register a RemoteClient's client object. Registration is a silent
 * no-op when the lookup failed.
 */
package app.ondemand;

import app.util.AppLog;
import android.media.AudioManager;

import java.lang.reflect.Method;

import com.renvolia.framework.player.RemoteClient;

public final class RemoteControlRegistrar {
    /**
     * Set only after RemoteControlClient loads and both the register and unregister methods are
     * found.
     */
    public static boolean available = false;

    public static Method registerMethod;

    static {
        try {
            final ClassLoader loader = RemoteControlRegistrar.class.getClassLoader();
            final Class<?> clientClass = RemoteClient.clientClass;
            final Class<?> audioManagerClass = AudioManager.class;
            final Class<?> remoteControlClientClass = loader.loadClass("android.media.RemoteControlClient");

            registerMethod = (audioManagerClass.getMethod("registerRemoteControlClient", remoteControlClientClass));
            // The result is discarded; the lookup only checks that the method exists. A missing
            // unregister method also leaves available false.
            AudioManager.class.getMethod("unregisterRemoteControlClient", remoteControlClientClass);

            available = true;
        } catch (final ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | SecurityException
                e) {
            // Remote control client API not available on this device
        }
    }

    public static void registerRemoteClient(final AudioManager audioManager,
                                            final RemoteClient remoteClient) {
        if (!available) {
            return;
        }

        try {
            // remoteClient.client must be a RemoteControlClient instance for this reflective call
            // to succeed.
            registerMethod.invoke(audioManager, remoteClient.client);
        } catch (final Exception e) {
            // Failures are logged only when both logging flags are on, and what is logged is the
            // caller's stack element, not the exception.
            e.getMessage();
            if (AppLog.enabled && AppLog.errorsEnabled) {
                AppLog.e(AppLog.callerStack()[1]);
            }
        }
    }
}
