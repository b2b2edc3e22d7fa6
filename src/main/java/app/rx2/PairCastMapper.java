/*
 * Maps each item through a Kotlin function and returns the result cast to kotlin.Pair. A non-Pair
 * result throws ClassCastException.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class PairCastMapper implements Function {
    public final Function1 function;

    public PairCastMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (Pair) this.function.invoke(t);
    }
}
