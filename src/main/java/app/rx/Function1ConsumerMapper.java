/*
 * Wraps one Kotlin Function1 as both an RxJava Consumer and an RxJava Function, so the same lambda
 * can be passed where either is required.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

public final class Function1ConsumerMapper implements Consumer, Function {
    public final Function1 function;

    public Function1ConsumerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // The function's return value is ignored here.
        tmp0.invoke(p0);
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // The result must be a Map or null. Any other type throws ClassCastException.
        return (Map) tmp0.invoke(p0);
    }
}
