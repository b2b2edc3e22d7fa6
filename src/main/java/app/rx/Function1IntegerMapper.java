/*
 * Adapts a Kotlin Function1 to an RxJava Function whose result is cast to Integer.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class Function1IntegerMapper implements Function {
    public final Function1 function;

    public Function1IntegerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // A non-Integer result throws ClassCastException, and null is returned unchanged.
        return (Integer) tmp0.invoke(p0);
    }
}
