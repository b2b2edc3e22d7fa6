/*
 * Implements an RxJava Action that closes the held StateEngine and then shuts down the scheduler
 * returned by engine.v, so one callback releases both.
 */
package app.rx;

import com.welredor.android.engine.h_2;

import java.io.Closeable;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Action;

public final class EngineCloseAction implements Action {
    public final StateEngine closeable;
    public final h_2 engine;

    public EngineCloseAction(h_2 engine, StateEngine closeable) {
        this.engine = engine;
        this.closeable = closeable;
    }

    @Override
    public final void run() throws IOException {
        Closeable closeable = this.closeable;
        h_2 engine = this.engine;
        Intrinsics.checkNotNullParameter(closeable, "$engine");
        Intrinsics.checkNotNullParameter(engine, "this$0");
        // If close throws IOException, the scheduler shutdown below is skipped and the exception
        // propagates out of run.
        closeable.close();
        engine.v.getScheduler().shutdown();
    }
}
