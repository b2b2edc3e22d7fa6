/*
 * Each callback method casts target to a different type, so the interfaces that can be used depend
 * on what was passed to the constructor, and a method whose cast does not match throws
 * ClassCastException.
 */
package app.playback.actions;

import com.google.android.exoplayer2.util.ListenerSet;
import filters.Filter;
import kotlin.jvm.functions.Function1;
import scheduling.UploadTask;
import storage.Database;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import androidx.arch.core.util.Function;

// One captured value serving several single-method callbacks.
public final class MultiCallback
implements ListenerSet.Event,
com.google.android.exoplayer2.source.rtsp.b_2.a_2,
Function,
SynchronizationGuard.CriticalSection,
io.reactivex.functions.Predicate,
com.uber.rxdogtag.n_2.c_2,
Filter.Rule {
    public final Object target;

    public MultiCallback(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object object) {
        com.uber.rxdogtag.c_2 observer = (com.uber.rxdogtag.c_2) this.target;
        Throwable error = (Throwable) object;
        com.uber.rxdogtag.n_2.b(observer.b, observer.a, error, "onError");
    }

    @Override
    public Object apply(Object object) {
        // apply expects target to be a statement string and its argument to be a Database; it runs
        // that statement and returns null.
        String statement = (String) this.target;
        ((Database) object).runStatement(statement);
        return null;
    }

    /**
     * execute expects target to be an UploadTask, cleans up its store and returns null.
     */
    @Override
    public Object execute() {
        ((UploadTask) this.target).store.cleanUp();
        return null;
    }

    /**
     * invoke does not read target at all and only calls onNotified on the listener.
     */
    @Override
    public void invoke(Object object) {
        ((PlaybackEventListener) object).onNotified();
    }

    @Override
    public boolean test(Object object) {
        // test expects target to be a Kotlin Function1 that returns a Boolean, and unboxing throws
        // NullPointerException if the function returns null.
        Function1 function = (Function1) this.target;
        return (Boolean) function.invoke(object);
    }
}
