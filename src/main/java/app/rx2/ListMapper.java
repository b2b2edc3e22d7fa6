/*
 * RxJava mapping function that applies a wrapped Kotlin function and returns its result cast to
 * List. Any other type throws ClassCastException.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import java.util.List;

public final class ListMapper implements Function {
    public final Function1 function;

    public ListMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (List) this.function.invoke(t);
    }
}
