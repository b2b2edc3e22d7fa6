/*
 * As a Callable, builds a state sync engine from the owner's fields on each call. It picks
 * NativeStateSyncEngine when owner.y is true and RhinoStateSyncEngine otherwise.
 */
package app.rx;

import com.welredor.android.engine.h_2;
import com.welredor.android.rhinoengine.NativeStateSyncEngine;
import com.welredor.android.rhinoengine.RhinoStateSyncEngine;

import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class StateSyncEngineFactory implements Callable {
    public final h_2 owner;

    public StateSyncEngineFactory(h_2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        h_2 owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Both branches pass a, v, t and u. Only the native branch adds v.getEngine(), and only
        // the Rhino branch adds x.
        return owner.y ? new NativeStateSyncEngine(owner.a, owner.v, owner.t, owner.u, owner.v.getEngine()) : new RhinoStateSyncEngine(owner.a, owner.v, owner.t, owner.u, owner.x);
    }
}
