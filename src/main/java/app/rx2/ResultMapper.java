/*
 * Maps each item through a Kotlin function and casts the result to HttpResult. A null function
 * throws NullPointerException, and a wrong result type throws ClassCastException.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import http.HttpResult;
import io.reactivex.functions.Function;

public final class ResultMapper implements Function {
    public final Function1 function;

    public ResultMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (HttpResult) this.function.invoke(t);
    }
}
