/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor fixes
 * which result type apply casts to.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import kotlin.Triple;

public final class Function1BooleanTripleMapper implements Function {
    public final int caseIndex;
    public final Function1 function;

    public Function1BooleanTripleMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 casts the result to Boolean, and any other index, negatives included, casts it
        // to Triple. A mismatched result throws ClassCastException, and null is returned
        // unchanged.
        switch (caseIndex) {
            case 0: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (Boolean) tmp0.invoke(p0);
            }

            default: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (Triple) tmp0.invoke(p0);
            }
        }
    }
}
