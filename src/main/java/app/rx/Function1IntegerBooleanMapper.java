/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor fixes
 * which result type apply casts to.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class Function1IntegerBooleanMapper implements Function {
    public final int caseIndex;
    public final Function1 function;

    public Function1IntegerBooleanMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 casts the result to Integer, and any other index, negatives included, casts it to
    // Boolean. A mismatched result throws ClassCastException, and null passes through.
    switch (caseIndex) {
        case 0: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (Integer) tmp0.invoke(p0);
        }

        default: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (Boolean) tmp0.invoke(p0);
        }
    }
    }
}
