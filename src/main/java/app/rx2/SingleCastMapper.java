package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class SingleCastMapper implements Function {
    public final l_2 function;

    public SingleCastMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A result that is not a c0_2 throws ClassCastException here. Null passes the cast.
        return (io.reactivex.SingleSource) this.function.invoke(t);
    }
}
