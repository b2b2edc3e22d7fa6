package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import kotlin.Pair;

public final class Function1PairMapper implements Function {
    public final l_2 function;

    public Function1PairMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // A non-Pair result throws ClassCastException; null is returned unchanged.
        return (Pair) tmp0.invoke(p0);
    }
}
