/*
 * Launches the app under Robolectric the way the launcher does and reports what the first screen
 * shows. launch registers the player services and resolves the launcher activity from the
 * manifest. For a link it turns the intent into a VIEW intent. It runs the launcher until it
 * starts the next activity, builds the main activity and any due house advert, and waits for the
 * first page. start wraps this with the local backend, a short settle period, a text dump and a
 * screenshot. AppStartTest reuses launch and screenText.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.bauermedia.downtownradio.R;
import com.bratebex.listen.controller.activity.MainActivity;
import com.renvolia.framework.controller.activity.AimAdvertActivity;
import com.renvolia.framework.model.okhttp3.AimAdvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.browser.HomeFragment;
import backend.Backend;
import host.Host;

/**
 * The start: what Android does when a listener taps the launcher icon (or a link), under
 * Robolectric. Starts the backend replacement on this machine, finds the launcher activity in the
 * manifest, runs it until it starts the main screen, starts that (and the house advert it opened over
 * it, if one was due), then prints the text on screen and writes a screenshot. Run with `mvn -B test -Dtest=AppStart [-Dlink=listen://...]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The backend's port; AppStartTest starts its backend on the same number.
     */
    public static final int PORT = 8765;

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(PORT);
        // Stopping in finally frees the port even when the launch fails.
        try {
            Activity screen = launch(System.getProperty("link"));
            // About one second of clock time (20 × 50 ms) with real sleeps between, so late work
            // on the screen lands before text and image are taken.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            System.out.println("== Text on screen");
            System.out.println(screenText(screen.getWindow().getDecorView()));
            // The screenshot property overrides the default path; the absolute path is printed so
            // the file can be found.
            File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
            screenshot(screen, png);
            System.out.println("== Screenshot: " + png);
        } finally {
            backend.stop();
        }
    }

    /** Launches the app as Android would and returns the main screen once its Home content shows. */
    public static MainActivity launch(String link) throws InterruptedException {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // bindService finds the player services only once their intents are registered, so this
        // runs before any activity is built.
        Host.providePlayerServices(app);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Only the first resolved launcher activity is used.
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        if (link != null) {
            // A link turns the launcher intent into a VIEW intent with the link as data, keeping
            // the same target class.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Activity launcher = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // The wait ends once the launcher activity has asked to start another activity, not when
        // it shows anything itself.
        Host.waitWithClock("the main screen started", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent it returns, so the next call yields a
        // different one.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // A house advert that is due was started last, over the main screen.
        Intent advert = null;
        if (next.getComponent().getClassName().equals(AimAdvertActivity.class.getName())) {
            advert = next;
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // The cast holds only if the remaining intent targets MainActivity; anything else fails
        // here with a ClassCastException.
        MainActivity main = (MainActivity) Robolectric.buildActivity(activityClass(next), next).setup().get();
        if (advert != null) {
            // The advert intent carries the ad as a parcelable extra named ad, printed to show
            // which advert was due.
            AimAdvert ad = advert.getParcelableExtra("ad");
            System.out.println("== House advert: " + ad.title + " (" + ad.imageUrl + ", " + ad.displayTime + " s)");
            Robolectric.buildActivity(AimAdvertActivity.class, advert).setup();
        }
        Host.waitWithClock("the main screen's first page", () -> {
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            // Without a link the page must be Home with at least one row laid out; with a link any
            // page that has a view will do.
            return link == null ? page instanceof HomeFragment && ((HomeFragment) page).recycler.getChildCount() > 0
                    : page != null && page.getView() != null;
        });
        return main;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Activities are built from their class, so the intent's component name is loaded by
            // reflection; a name not on the classpath becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views, one a line, in the order of the view tree. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped with its whole subtree, so text inside a hidden
        // container never shows up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects a zero size, as for a view
        // not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Images fade in from their first frame: one frame, the fade's time, then the picture.
        root.draw(new Canvas(bitmap));
        // Half a second of clock time lets the fade finish before the second draw paints over the
        // first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        // Creates the output folder if it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
