package app.rx;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class Function1ConsumerStringMapper implements Consumer, Function {
    public final Function1 function;

    public Function1ConsumerStringMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        Function1 tmp0 = this.function;
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    @Override
    public final Object apply(Object p0) {
        // Unlike accept, this invokes function without first passing it to checkNotNullParameter. A non-String
        // result throws ClassCastException.
        return (String) function.invoke(p0);
    }
}
