/*
 * Maps each item through a Kotlin function. Index 0 casts the result to d_2.a_2, and any other
 * index casts it to Triple.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import kotlin.Triple;

public final class IndexedTripleOrEventMapper implements Function {
    public final int index;
    public final Function1 function;

    public IndexedTripleOrEventMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (com.welredor.android.event.d_2.a_2) function1.invoke(t);
            }
        }
        // Any index other than 0, negatives included, takes this path. A non-Triple result throws
        // ClassCastException, while null passes.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (Triple) function1.invoke(t);
    }
}
