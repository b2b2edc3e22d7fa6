/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor selects
 * whether apply returns a CompletableSource, a SingleSource or a kotlin.Pair.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import kotlin.Pair;

public final class Function1SwitchPairMapper implements Function {
    /**
     * The field is final, so one instance follows the same branch of apply on every call. For
     * example, an instance built with 7 takes the default branch and expects a SingleSource.
     */
    public final int caseIndex;
    public final Function1 function;

    public Function1SwitchPairMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 expects CompletableSource, 1 and 3 expect Pair, and 2 and any other index expect
    // SingleSource. A mismatched result throws ClassCastException.
    switch (caseIndex) {
        case 0: {
            Function1 tmp0 = this.function;
            // When the wrapped function is null, the check fails before invoke and reports the
            // parameter name $tmp0. Every branch repeats this check.
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (CompletableSource) tmp0.invoke(p0);
        }

        case 1: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (Pair) tmp0.invoke(p0);
        }

        case 2: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            // This branch behaves the same as the default branch.
            return (SingleSource) tmp0.invoke(p0);
        }

        case 3: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            // This branch behaves the same as case 1.
            return (Pair) tmp0.invoke(p0);
        }

        default: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (SingleSource) tmp0.invoke(p0);
        }
    }
    }
}
