/*
 * RxJava Action that, when run, sets field b of the held owner to null. A null owner throws
 * NullPointerException before the write.
 */
package app.rx2;

import com.welredor.android.event.g_2;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Action;

public final class ClearFieldAction implements Action {
    public final g_2 owner;

    public ClearFieldAction(g_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        g_2 owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.b = null;
    }
}
