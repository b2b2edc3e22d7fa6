package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class ObservableMapper implements Function {
    public final l_2 function;

    public ObservableMapper(l_2 function1) {
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A result that is not a u throws ClassCastException here. Null passes the cast.
        return (io.reactivex.ObservableSource) this.function.invoke(t);
    }
}
