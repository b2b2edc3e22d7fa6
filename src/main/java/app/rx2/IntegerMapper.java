/*
 * Maps each item through a Kotlin function and casts the result to Integer. Another type throws
 * ClassCastException, while null passes the cast.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class IntegerMapper implements Function {
    public final Function1 function;

    public IntegerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (Integer) this.function.invoke(t);
    }
}
