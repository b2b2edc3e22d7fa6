/*
 * Wraps a Kotlin function together with an index fixed at construction. As a Consumer, every index
 * behaves the same: the function runs on the item and its result is dropped. As a Function, the
 * index picks the type the result is cast to, so the index must match what the function returns.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class IndexedConsumerMapper implements Function, Consumer {
    public final int index;
    public final Function1 function;

    public IndexedConsumerMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public void accept(Object t) {
        // All three branches do the same work. Any index other than 0 and 1 falls to default, so
        // no value is rejected.
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
            case 1: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
            default: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
        }
    }

    @Override
    public Object apply(Object t) {
        // For apply, index 0 casts the result to Pair. Every other index casts it to MaybeSource. A
        // mismatch throws ClassCastException.
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Pair) function1.invoke(t);
            }
        }
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        // Example: index 1 and index 7 both end here and expect a MaybeSource or null.
        return (io.reactivex.MaybeSource) function1.invoke(t);
    }
}
