/*
 * Adapts a Kotlin Function1 to an RxJava Consumer. accept invokes the function on each item and
 * discards its return value.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class Function1Observer implements Consumer {
    public final Function1 function;

    public Function1Observer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        Function1 tmp0 = this.function;
        // Fails fast here if the constructor was given a null function.
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }
}
