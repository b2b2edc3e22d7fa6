/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor fixes
 * which result type apply casts to.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleBooleanMapper implements Function {
    /**
     * The field is final, so an instance takes the same branch on every call to apply.
     */
    public final int caseIndex;
    public final Function1 function;

    public Function1SingleBooleanMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a SingleSource and any other index, negatives included, a Boolean. A
        // mismatched result throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                Function1 tmp0 = this.function;
                // When the wrapped function is null, the check fails before invoke and reports the
                // parameter name $tmp0. The default branch repeats this check.
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (SingleSource) tmp0.invoke(p0);
            }

            default: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                // A null result is returned as null, because casting null to Boolean does not
                // throw.
                return (Boolean) tmp0.invoke(p0);
            }
        }
    }
}
