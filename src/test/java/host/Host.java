package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingService;

import org.robolectric.Robolectric;

/** The host's part of binding: Android would create the player services the app binds to. */
public final class Host {
    private Host() {
    }

    public static void providePlayerServices(Application app) {
        StreamingService streaming = Robolectric.setupService(StreamingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, StreamingService.class),
                new ComponentName(app, StreamingService.class), streaming.onBind(null));
        OnDemandService onDemand = Robolectric.setupService(OnDemandService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OnDemandService.class),
                new ComponentName(app, OnDemandService.class), onDemand.onBind(null));
    }
}
