/*
 * Runs VisibleTask, NotVisibleTask and ResetTask through a TaskQueue over one shared
 * HierarchyState, then checks which setNativeViewHierarchy scripts reach each registered ad's
 * WebView. publisher registers a TrackedAd in the static AdRegistry. Its WebView records each
 * evaluateJavascript call, prefixed with the ad id, instead of running it. runAll polls until the
 * queue has no running and no pending task.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.obleno.obfuscated.l1.a_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hierarchy.HierarchyState;
import host.Host;
import measurement.TrackedAd;
import registry.AdRegistry;

@RunWith(RobolectricTestRunner.class)
public class ViewTasksTest {
    /**
     * Shared by all the WebViews, so its order across ads is the order in which the scripts were
     * evaluated.
     */
    final List<String> scripts = new ArrayList<>();
    final HierarchyState state = new HierarchyState();
    final TaskQueue queue = new TaskQueue();

    a_2 publisher(String adId) {
        Context context = ApplicationProvider.getApplicationContext();
        // The override only records the script; the callback is never invoked.
        a_2 publisher = new a_2(new WebView(context) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(adId + ": " + script);
            }
        });
        AdRegistry.instance.ads.add(new TrackedAd(adId, publisher));
        return publisher;
    }

    static HashSet<String> ids(String... ids) {
        // Set.of throws on duplicate arguments, so the ids passed must be distinct.
        return new HashSet<>(Set.of(ids));
    }

    void runAll() throws InterruptedException {
        Host.waitFor("the queue to finish", () -> queue.running == null && queue.pending.isEmpty());
    }

    @Test
    public void aVisibleHierarchyIsPublishedOnceAndTheChangeToNotVisibleOnce() throws Exception {
        // The registry is static, so its ad list is cleared before this test's ads are registered.
        AdRegistry.instance.ads.clear();
        a_2 shown = publisher("ad-1");
        // ad-2 is registered but named in no task, so no script for it may appear.
        publisher("ad-2");
        JSONObject tree = new JSONObject("{\"views\":[{\"id\":\"banner\",\"x\":0,\"y\":120}],\"visible\":true}");
        JSONObject hidden = new JSONObject("{\"views\":[],\"visible\":false}");

        queue.enqueue(new VisibleTask(state, ids("ad-1"), tree, 10));
        // Same content as tree with its keys in another order; no second script is expected, so a
        // repeated hierarchy is recognised regardless of key order.
        queue.enqueue(new VisibleTask(state, ids("ad-1"), new JSONObject("{\"visible\":true,\"views\":[{\"y\":120,\"x\":0,\"id\":\"banner\"}]}"), 11));
        queue.enqueue(new NotVisibleTask(state, ids("ad-1"), hidden, 12));
        queue.enqueue(new NotVisibleTask(state, ids("ad-1"), hidden, 13));
        runAll();

        // Exactly two scripts reach ad-1, the first visible tree and the first hidden one; the
        // repeated tasks add nothing.
        assertEquals(List.of("ad-1: setNativeViewHierarchy(" + tree + ")", "ad-1: setNativeViewHierarchy(" + hidden + ")"), scripts);
        assertEquals(a_2.a_3.AD_STATE_NOTVISIBLE, shown.d);
    }

    @Test
    public void olderTasksAreIgnoredAndAResetPublishesTheSameHierarchyAgain() throws Exception {
        AdRegistry.instance.ads.clear();
        a_2 shown = publisher("ad-1");
        // With shown.e set to 20, the VisibleTask carrying 15 is expected to publish nothing,
        // while the one carrying 20 below does.
        shown.e = 20;
        JSONObject tree = new JSONObject("{\"views\":[],\"visible\":true}");

        queue.enqueue(new VisibleTask(state, ids("ad-1"), tree, 15));
        runAll();
        assertEquals(List.of(), scripts);

        // ResetTask runs on the same shared state before the next VisibleTask, after which the
        // tree is expected once on ad-1 and shown.d becomes AD_STATE_VISIBLE.
        queue.enqueue(new ResetTask(state));
        queue.enqueue(new VisibleTask(state, ids("ad-1"), tree, 20));
        runAll();
        assertEquals(List.of("ad-1: setNativeViewHierarchy(" + tree + ")"), scripts);
        assertEquals(a_2.a_3.AD_STATE_VISIBLE, shown.d);
    }
}
