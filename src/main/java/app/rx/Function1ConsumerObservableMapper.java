package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

/**
 * As a consumer the result is discarded; as a mapper it must be a u or null, else
 * ClassCastException.
 */
public final class Function1ConsumerObservableMapper implements Consumer, Function {
    public final l_2 function;

    public Function1ConsumerObservableMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        tmp0.invoke(p0);
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        return (ObservableSource) tmp0.invoke(p0);
    }
}
