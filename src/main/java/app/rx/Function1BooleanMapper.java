package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1BooleanMapper implements Function {
    public final int caseIndex;
    public final Function1 function;

    public Function1BooleanMapper(int index, Function1 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a Boolean and any other index a SingleSource. A mismatched result throws
        // ClassCastException, and null is returned as null.
        switch (caseIndex) {
            case 0: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                Boolean result = (Boolean) tmp0.invoke(p0);
                return result;
            }

            default: {
                Function1 tmp0 = this.function;
                Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
                return (SingleSource) tmp0.invoke(p0);
            }
        }
    }
}
