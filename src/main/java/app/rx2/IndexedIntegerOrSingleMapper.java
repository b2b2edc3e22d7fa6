/*
 * Maps each item through a Kotlin function. Index 0 casts the result to Integer, and any other
 * index casts it to ObservableSource.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class IndexedIntegerOrSingleMapper implements Function {
    public final int index;
    public final Function1 function;

    public IndexedIntegerOrSingleMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Integer) function1.invoke(t);
            }
        }
        // A result of the wrong type for the chosen branch throws ClassCastException. Null passes
        // either cast.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (io.reactivex.ObservableSource) function1.invoke(t);
    }
}
