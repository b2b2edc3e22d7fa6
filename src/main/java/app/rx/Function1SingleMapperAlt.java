package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleMapperAlt implements Function {
    public final l_2 function;

    public Function1SingleMapperAlt(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // The result must be a c0_2 or null; any other type throws ClassCastException.
        return (SingleSource) tmp0.invoke(p0);
    }
}
