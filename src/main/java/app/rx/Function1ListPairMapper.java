/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor fixes
 * which result type apply casts to.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Pair;

public final class Function1ListPairMapper implements Function {
    public final int caseIndex;
    public final Function1 function;

    public Function1ListPairMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 casts the result to List, and any other index, negatives included, casts it to Pair.
    // A mismatched result throws ClassCastException, and null is returned unchanged.
    switch (caseIndex) {
        case 0: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (List) tmp0.invoke(p0);
        }

        default: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (Pair) tmp0.invoke(p0);
        }
    }
    }
}
