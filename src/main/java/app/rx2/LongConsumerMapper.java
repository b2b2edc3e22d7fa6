/*
 * Serves one Kotlin function both as an RxJava Consumer, which runs it and drops the result, and
 * as a Function that returns the result cast to Long.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class LongConsumerMapper implements Function, Consumer {
    public final Function1 function;

    public LongConsumerMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public void accept(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        this.function.invoke(t);
    }

    @Override
    public Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        // Null passes the cast. Any non-Long value throws ClassCastException.
        return (Long) this.function.invoke(t);
    }
}
