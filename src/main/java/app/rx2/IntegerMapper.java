package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class IntegerMapper implements Function {
    public final l_2 function;

    public IntegerMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A non-Integer result throws ClassCastException. A null result passes the cast.
        return (Integer) this.function.invoke(t);
    }
}
