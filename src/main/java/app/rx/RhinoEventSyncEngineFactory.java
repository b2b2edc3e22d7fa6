/*
 * As a Callable, builds a new RhinoEventSyncEngine from the owner's a, t, r and s fields each time
 * call runs, so the engine is created only when something invokes it.
 */
package app.rx;

import com.welredor.android.engine.d_2;
import com.welredor.android.rhinoengine.RhinoEventSyncEngine;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class RhinoEventSyncEngineFactory implements Callable {
    public final d_2 owner;

    public RhinoEventSyncEngineFactory(d_2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        d_2 owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The fields are read at call time rather than at construction, so later changes to owner
        // are picked up.
        return new RhinoEventSyncEngine(owner.a, owner.t, owner.r, owner.s);
    }
}
