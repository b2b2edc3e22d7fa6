package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleMapperAlt implements Function {
    public final Function1 function;

    public Function1SingleMapperAlt(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        // The result must be a SingleSource or null; any other type throws ClassCastException.
        return (SingleSource) tmp0.invoke(p0);
    }
}
