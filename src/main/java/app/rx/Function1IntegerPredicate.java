package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public final class Function1IntegerPredicate implements Function, Predicate {
    public final l_2 function;

    public Function1IntegerPredicate(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        return (Integer) tmp0.invoke(p0);
    }

    @Override
    public final boolean test(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // Unlike apply, which may return null, test throws NullPointerException on a null result
        // when unboxing it.
        Boolean result = (Boolean) tmp0.invoke(p0);
        return result;
    }
}
