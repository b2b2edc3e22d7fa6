/*
 * Adapts a Kotlin Function1 to an RxJava Function. The caseIndex passed to the constructor selects
 * which reactive or Option result type apply casts to.
 */
package app.rx;

import arrow.core.Option;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public final class Function1ObservableMapper implements Function {
    public final int caseIndex;
    /**
     * The field is final, so one instance takes the same branch of apply on every call.
     */
    public final Function1 function;

    public Function1ObservableMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 expects SingleSource, 2 expects Option, and 1, 3 and any other index expect
    // ObservableSource. A result of another type throws ClassCastException.
    switch (caseIndex) {
        case 0: {
            Function1 tmp0 = this.function;
            // When the wrapped function is null, the check fails before invoke and reports the
            // parameter name $tmp0. Every branch repeats this check.
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (SingleSource) tmp0.invoke(p0);
        }

        case 1: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            // This branch behaves the same as the default branch, so cases 1 and 3 return the same
            // type as any unlisted index.
            return (ObservableSource) tmp0.invoke(p0);
        }

        case 2: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            // Option is the arrow-core type. A null result is returned as null rather than being
            // wrapped.
            return (Option) tmp0.invoke(p0);
        }

        case 3: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (ObservableSource) tmp0.invoke(p0);
        }

        default: {
            Function1 tmp0 = this.function;
            Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
            return (ObservableSource) tmp0.invoke(p0);
        }
    }
    }
}
