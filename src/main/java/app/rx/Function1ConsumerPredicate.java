/*
 * Wraps one Kotlin Function1 as both an RxJava Consumer and a Predicate, so the same lambda serves
 * as a side effect or as a filter test.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public final class Function1ConsumerPredicate implements Consumer, Predicate {
    public final Function1 function;

    public Function1ConsumerPredicate(Function1 function) {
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
    public final boolean test(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        Boolean result = (Boolean) tmp0.invoke(p0);
        // Unboxing here throws NullPointerException if the function returned null. A non-Boolean
        // result has already thrown ClassCastException on the line above.
        return result;
    }
}
