package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

public final class SingleCastMapper implements Function {
    public final Function1 function;

    public SingleCastMapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        // A result that is not a SingleSource throws ClassCastException here. Null passes the cast.
        return (io.reactivex.SingleSource) this.function.invoke(t);
    }
}
