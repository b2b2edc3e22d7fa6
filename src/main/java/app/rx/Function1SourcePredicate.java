package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.MaybeSource;

public final class Function1SourcePredicate implements Function, Predicate {
    public final l_2 function;

    public Function1SourcePredicate(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        return (MaybeSource) tmp0.invoke(p0);
    }

    @Override
    public final boolean test(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // The function must return a Boolean. Null here throws NullPointerException when unboxed,
        // and other types throw ClassCastException.
        return (Boolean) tmp0.invoke(p0);
    }
}
