package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class Function1LongMapper implements Function {
    public final l_2 function;

    public Function1LongMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // A non-Long result throws ClassCastException; null passes the cast and is returned as is.
        return (Long) tmp0.invoke(p0);
    }
}
