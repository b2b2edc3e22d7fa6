package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class Function1IntegerMapper implements Function {
    public final l_2 function;

    public Function1IntegerMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // A non-Integer result throws ClassCastException; null stays null since nothing unboxes
        // it.
        return (Integer) tmp0.invoke(p0);
    }
}
