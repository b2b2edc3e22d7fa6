/*
 * Applies a Kotlin function to each item and returns the result under a cast chosen by the index,
 * which is fixed when the mapper is built.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import java.util.List;

public final class IndexedListOrObservableMapper implements Function {
    public final int index;
    public final Function1 function;

    public IndexedListOrObservableMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to List. Every other index casts it to MaybeSource. A mismatch
        // throws ClassCastException.
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (List) function1.invoke(t);
            }
        }
        // Every index except 0 reaches this line, negatives included. The function is checked for
        // null on each call, so a null function fails at the first item.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (io.reactivex.MaybeSource) function1.invoke(t);
    }
}
