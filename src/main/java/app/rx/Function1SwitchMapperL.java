/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor decides
 * whether apply returns a SingleSource, a CompletableSource or an ObservableSource.
 */
package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public final class Function1SwitchMapperL implements Function {
    /**
     * The field is final, so an instance takes the same branch of apply on every call. For
     * example, an instance built with 5 lands in the default branch.
     */
    public final int caseIndex;
    public final Function1 function;

    public Function1SwitchMapperL(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects SingleSource, 1 expects CompletableSource, and any other index, negatives
        // included, expects ObservableSource. A result of another type throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                Function1 tmp0 = this.function;
                // When the wrapped function is null, the check fails before invoke and reports the
                // parameter name $tmp0. Each branch repeats this check.
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (SingleSource) tmp0.invoke(p0);
            }

            case 1: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (CompletableSource) tmp0.invoke(p0);
            }

            default: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                // A null result passes this cast unchanged, because casting null never throws.
                return (ObservableSource) tmp0.invoke(p0);
            }
        }
    }
}
