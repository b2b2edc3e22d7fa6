package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

/**
 * One wrapper serves as both consumer and mapper; as a mapper the function must return a Map or
 * null.
 */
public final class Function1ConsumerMapper implements Consumer, Function {
    public final l_2 function;

    public Function1ConsumerMapper(l_2 function) {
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
        return (Map) tmp0.invoke(p0);
    }
}
