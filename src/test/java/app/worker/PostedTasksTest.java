/*
 * Runs posted task objects directly with run() and checks each one's effect: completing an Rx
 * observer, making a live player emit progress, ending a group through its pending stop, and
 * finishing a job service. The live-player test needs a running backend and a bound
 * StreamingService, and it idles the main looper so events posted by the player are delivered
 * before the assertions.
 */
package app.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.shrunk.JobInfoSchedulerService;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.StreamingApplication.PlayerState;
import com.renvolia.framework.player.StreamingService;

import io.reactivex.subjects.CompletableSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.playback.actions.PlaybackUpdater;
import app.playbar.DeferredActionTask;
import app.ui.Group;
import backend.Backend;
import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostedTasksTest {

    @Test
    public void completionTaskCompletesItsObserver() {
        CompletableSubject observer = CompletableSubject.create();
        new CompletionTask(observer, 3).run();
        assertTrue(observer.hasComplete());
    }

    @Test
    public void completionTaskMakesTheLivePlayerReportItsProgress() throws Exception {
        Backend backend = Backend.start(0);
        try {
            StreamingService service = Robolectric.setupService(StreamingService.class);
            List<AudioEvent> events = new CopyOnWriteArrayList<>();
            // Every AudioEvent the binder reports lands in this list, which can be read while
            // events are still being added.
            service.binder.application = events::add;
            service.binder.connect(backend.url("/audio/live/alpha"));
            Host.waitWithClock("playing", () -> events.stream().anyMatch(e -> e.state == PlayerState.PLAYING));
            shadowOf(Looper.getMainLooper()).idle();
            // Clearing after start-up means the progress check below sees only events caused by
            // the task.
            events.clear();

            new CompletionTask(new PlaybackUpdater(service.binder), 1).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(events.stream().anyMatch(e -> e.state == PlayerState.PROGRESS && e.data.containsKey("progressMs")));
            service.binder.stop();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void pendingStopEndsAGroupOnlyWithItsCallbackAndALowFlag() {
        int[] stops = {0};
        Group group = new Group();
        group.callback = () -> stops[0]++;
        group.flags = 4;
        // With flags 4 nothing is called; with 5 the callback runs once, is cleared, and flags
        // drop to 4, so a repeat run finds no callback and calls nothing.
        new PendingStopTask(new Group.PendingStop(group), 1).run();
        assertEquals(0, stops[0]);

        group.flags = 5;
        new PendingStopTask(new Group.PendingStop(group), 1).run();
        assertEquals(1, stops[0]);
        assertNull(group.callback);
        assertEquals(4, group.flags);
        new PendingStopTask(new Group.PendingStop(group), 1).run();
        assertEquals(1, stops[0]);
    }

    @Test
    public void jobServiceStepFinishesTheJobWithoutRescheduling() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        new DeferredActionTask(service, null, 1).run();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
