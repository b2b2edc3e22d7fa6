/*
 * Maps each item through a Kotlin function and casts the result to Map. A non-Map result throws
 * ClassCastException, while null passes through.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import java.util.Map;

public final class Function1MapCast implements Function {
    public final Function1 function;

    public Function1MapCast(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object it) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (Map) this.function.invoke(it);
    }
}
