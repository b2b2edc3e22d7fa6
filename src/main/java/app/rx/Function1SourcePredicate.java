/*
 * Wraps one Kotlin Function1 as both an RxJava Function returning a MaybeSource and a Predicate,
 * so the same lambda can serve either role.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.MaybeSource;

public final class Function1SourcePredicate implements Function, Predicate {
    public final Function1 function;

    public Function1SourcePredicate(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // A non-MaybeSource result throws ClassCastException, and null is returned unchanged.
        return (MaybeSource) tmp0.invoke(p0);
    }

    @Override
    public final boolean test(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // Unboxing throws NullPointerException if the function returned null, and a non-Boolean
        // result throws ClassCastException.
        return (Boolean) tmp0.invoke(p0);
    }
}
