package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

import java.util.List;

public final class ListMapper implements Function {
    public final l_2 function;

    public ListMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A non-List result throws ClassCastException here. A null result passes the cast.
        return (List) this.function.invoke(t);
    }
}
