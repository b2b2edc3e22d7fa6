/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer. The function's return value is
 * ignored for every item.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class Function1Consumer implements Consumer {
    public final Function1 function;

    public Function1Consumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        this.function.invoke(t);
    }
}
