package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class Function1ConsumerStringMapper implements Consumer, Function {
    public final l_2 function;

    public Function1ConsumerStringMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        tmp0.invoke(p0);
    }

    @Override
    public final Object apply(Object p0) {
        // Unlike accept, this invokes function without first passing it to f_2.g. A non-String
        // result throws ClassCastException.
        return (String) function.invoke(p0);
    }
}
