/*
 * Opens the SDK's Room database in memory for each test, with main-thread queries allowed so DAO
 * calls can run on the test thread. The error DAO's suspend functions are driven through a
 * runBlocking helper, while the event DAO is called directly. The tests cover counting by date,
 * the limited insert, marking as published, deleting by date, and loading cached events by user.
 */
package welredor.errors;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.welredor.android.common.room.WelredorDb;
import com.welredor.android.event.db.model.EventEntity;
import com.welredor.android.internal.errorreporting.db.ErrorDao;
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

/** The audience SDK's Room store: the error reporter's table and the cached events. */
@RunWith(RobolectricTestRunner.class)
public class ErrorStoreTest {
    private WelredorDb db;
    private ErrorDao dao;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), WelredorDb.class).allowMainThreadQueries().build();
        dao = db.errorDao();
    }

    /**
     * Runs a suspend call to completion by handing it runBlocking's continuation; Java sees a
     * suspend function as taking a Continuation, hence the unchecked cast.
     */
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
    }

    @Test
    public void errorsAreCountedMarkedAndDeleted() throws Exception {
        // insert returns the new row's id, kept to mark this entry published below.
        long first = await(c -> dao.insert(new ErrorEntity(0, "old", new Date(1_000), false), c));
        await(c -> dao.insert(new ErrorEntity(0, "new", new Date(5_000), false), c));
        // Of the entries at 1 000 and 5 000 ms, only the later one counts since 2 000 ms.
        assertEquals(Integer.valueOf(1), await(c -> dao.countSince(new Date(2_000), c)));
        // With a limit of 1 and one entry already since 2 000 ms, the insert is refused and
        // returns -1 instead of an id.
        assertEquals("the limit since the date is reached", Long.valueOf(-1), await(c -> dao.insertUnderLimit(new ErrorEntity(0, "third", new Date(6_000), false), new Date(2_000), 1, c)));
        // The refused entry was not stored: still two in total.
        assertEquals(Integer.valueOf(2), await(c -> dao.countSince(new Date(0), c)));

        await(c -> dao.markPublished(new long[] {first}, c));
        // unpublished is a flow; first takes its current list, which no longer holds the marked
        // entry.
        List<ErrorEntity> unpublished = await(c -> FlowKt.first(dao.unpublished(), c));
        assertEquals(1, unpublished.size());
        assertEquals("new", unpublished.get(0).getMessage());

        // Removes the entry at 1 000 ms, the only one before 2 000 ms.
        await(c -> dao.deleteBefore(new Date(2_000), c));
        assertEquals(Integer.valueOf(1), await(c -> dao.countSince(new Date(0), c)));
    }

    @Test
    public void cachedEventsComeBackWithTheirColumns() {
        // One row with every column filled, list and map included, and one for another user with
        // the nullable columns left null.
        db.eventDao().insert(new EventEntity(0, "user1", "Play", new Date(7_000), "s1", "v1", List.of("radio"), Map.of("duration", 90.0), "w1"));
        db.eventDao().insert(new EventEntity(0, "user2", "Play", new Date(8_000), "s2", null, null, null, null));
        // Loading by user returns only user1's row.
        List<EventEntity> events = db.eventDao().loadEvents("user1");
        assertEquals(1, events.size());
        // The generated id is copied in, so equality checks every other column, list and map
        // included.
        assertEquals(new EventEntity(events.get(0).getId(), "user1", "Play", new Date(7_000), "s1", "v1", List.of("radio"), Map.of("duration", 90.0), "w1"), events.get(0));
    }
}
