/*
 * Adapts a two-argument Kotlin function to an RxJava BiConsumer. Both values go straight to the
 * function, and its result is dropped.
 */
package app.rx2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.BiConsumer;

public final class BiConsumerAdapter implements BiConsumer {
    public final Function2 action;

    public BiConsumerAdapter(Function2 function2) {
        this.action = function2;
    }

    @Override
    public final void accept(Object first, Object second) {
        // A null function throws NullPointerException here.
        Intrinsics.checkNotNullParameter(this.action, "$tmp0");
        this.action.invoke(first, second);
    }
}
