package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public final class Function1ConsumerPredicate implements Consumer, Predicate {
    public final l_2 function;

    public Function1ConsumerPredicate(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        tmp0.invoke(p0);
    }

    @Override
    public final boolean test(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // A null result throws NullPointerException when unboxed on return; a non-Boolean throws
        // ClassCastException here.
        Boolean result = (Boolean) tmp0.invoke(p0);
        return result;
    }
}
