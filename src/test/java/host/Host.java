/*
 * Test helpers that stand in for what Android would do around the app. They poll the main looper
 * until a condition holds, hold feed requests, watch player state, and create and register the
 * services the app binds. Services are registered with Robolectric's shadow application, so
 * bindService hands back the binders of instances created here. The two player services live in
 * static fields, so a later call can end the previous pair first. providePlayerServices has to run
 * before anything binds, as AppStart.launch does.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.service.media.MediaBrowserService;

import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.renvolia.framework.player.StreamingService;

import org.robolectric.Robolectric;

import feed.Feed;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The host's part of binding: Android would create the player services the app binds to. */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds, 15 s at most; the clock stands still. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms real sleep bound the wait at about 15 s; idle() runs due tasks
        // without moving the looper clock, while the sleep gives background threads time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs whatever background threads posted during the last sleep, so a result
        // waiting only on the looper still counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done.getAsBoolean());
    }

    /** As waitFor, with the host's clock running, which timers and the player need. */
    public static void waitWithClock(String what, BooleanSupplier done) throws InterruptedException {
        // 800 rounds of 10 ms looper time plus 25 ms real sleep: at most about 8 s of clock time
        // and 20 s of wall time.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(25);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Holds the app's feed requests until the latch opens; gives the client to put back. */
    public static OkHttpClient holdFeeds(CountDownLatch network) {
        OkHttpClient client = Feed.client;
        // The interceptor blocks each request on its calling thread until the latch reaches zero.
        // The caller puts the returned original client back into Feed.client.
        Feed.client = client.newBuilder().addInterceptor(chain -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                // Interruption becomes an IOException, the checked exception an OkHttp interceptor
                // may throw.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build();
        return client;
    }

    /**
     * Whether the app has told its listeners of the state since this call. Here the audio device
     * plays each buffer as soon as it is written, so the player passes through PLAYING quickly.
     */
    public static BooleanSupplier hears(MainApplication app, PlayerState state) {
        AtomicBoolean heard = new AtomicBoolean();
        // The listener stays registered and the flag is never reset, so once the state is seen the
        // supplier stays true.
        app.addAudioEventListener(event -> {
            if (event.state == state)
                heard.set(true);
        });
        return heard::get;
    }

    private static StreamingService streaming;
    private static OnDemandService onDemand;

    /**
     * Creates both player services and registers their binders for the app's bind intents; a
     * second call first ends the pair from the call before.
     */
    public static void providePlayerServices(Application app) {
        // A new app object stands for a new process: the services of the one before end with it.
        if (streaming != null) {
            streaming.binder.application = null;
            onDemand.binder.application = null;
            streaming.onDestroy();
            onDemand.onDestroy();
        }
        // setupService creates the service and runs onCreate; the binder from onBind(null) is what
        // any bindService call with this intent receives.
        streaming = Robolectric.setupService(StreamingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, StreamingService.class),
                new ComponentName(app, StreamingService.class), streaming.onBind(null));
        onDemand = Robolectric.setupService(OnDemandService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OnDemandService.class),
                new ComponentName(app, OnDemandService.class), onDemand.onBind(null));
    }

    /**
     * A head unit finds the app's media browser service as Android Auto does (an app whose description says it
     * serves media, a service with the browser action) and binds it: Android creates the service and hands its
     * binder to the client.
     */
    public static Service provideMediaBrowserService(Application app) throws Exception {
        // The app's meta-data names the XML resource of its automotive description.
        Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        XmlResourceParser description = app.getResources().getXml(metaData.getInt("com.google.android.gms.car.application"));
        // Advances to the first uses start tag; reaching the end of the document without one fails
        // the assert inside the loop.
        while (description.next() != XmlResourceParser.START_TAG || !"uses".equals(description.getName())) {
            assertTrue("no <uses> in the automotive app description", description.getEventType() != XmlResourceParser.END_DOCUMENT);
        }
        assertEquals("media", description.getAttributeValue(null, "name"));
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // The service is found by its browser action. The intent is then rebuilt with that
        // component, so the registered binding is keyed to it.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        intent = new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(new ComponentName(app, name));
        // Loaded by the resolved class name; create() runs onCreate before the service is asked
        // for its binder.
        Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }
}
