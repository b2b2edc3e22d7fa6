package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleMapper implements Function {
    public final Function1 function;

    public Function1SingleMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // A result that is not a SingleSource throws ClassCastException; null is returned
        // unchanged.
        return (SingleSource) tmp0.invoke(p0);
    }
}
