/*
 * Wraps one Kotlin Function1 as both an RxJava Function returning Integer and a Predicate, so the
 * same lambda serves as a mapper or as a filter.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class Function1IntegerPredicate implements Function, Predicate {
    public final Function1 function;

    public Function1IntegerPredicate(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // A non-Integer result throws ClassCastException.
        return (Integer) tmp0.invoke(p0);
    }

    @Override
    public final boolean test(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        Boolean result = (Boolean) tmp0.invoke(p0);
        // Unboxing throws NullPointerException when the function returned null.
        return result;
    }
}
