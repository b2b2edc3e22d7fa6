/*
 * Wraps one Kotlin Function1 as both an RxJava Consumer and a Function, so the same lambda can be
 * used for side effects or to produce an ObservableSource.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public final class Function1ConsumerObservableMapper implements Consumer, Function {
    public final Function1 function;

    public Function1ConsumerObservableMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // The function's return value is discarded.
        tmp0.invoke(p0);
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // The result must be an ObservableSource or null. Any other type throws
        // ClassCastException.
        return (ObservableSource) tmp0.invoke(p0);
    }
}
