package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class PairCastMapper implements Function {
    public final l_2 function;

    public PairCastMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A non-Pair result throws ClassCastException here. A null result passes the cast.
        return (Pair) this.function.invoke(t);
    }
}
