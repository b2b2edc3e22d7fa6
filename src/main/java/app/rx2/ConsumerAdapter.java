/*
 * Adapts a one-argument Kotlin function to an RxJava Consumer. Each item is passed to the
 * function, and its return value is dropped.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class ConsumerAdapter implements Consumer {
    public final Function1 function;

    public ConsumerAdapter(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final void accept(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        this.function.invoke(t);
    }
}
