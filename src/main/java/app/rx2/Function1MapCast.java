package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

import java.util.Map;

public final class Function1MapCast implements Function {
    public final l_2 function;

    public Function1MapCast(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object it) {
        f_2.g("$tmp0", this.function);
        // A non-Map result throws ClassCastException here. A null result passes the cast.
        return (Map) this.function.invoke(it);
    }
}
