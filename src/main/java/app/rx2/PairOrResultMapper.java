/*
 * Maps each item through a Kotlin function. The result is cast to Pair when the index fixed at
 * construction is 0, and to Result for any other index.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import result.Result;

import kotlin.Pair;

public final class PairOrResultMapper implements Function {
    public final int index;
    public final Function1 function;

    public PairOrResultMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Pair) function1.invoke(t);
            }
        }
        // Example: index 1 expects a Result, so a Pair returned here would throw
        // ClassCastException.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (Result) function1.invoke(t);
    }
}
