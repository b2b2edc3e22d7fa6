package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleMapperT implements Function {
    public final l_2 function;

    public Function1SingleMapperT(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // Any result other than a c0_2 or null throws ClassCastException at this cast.
        return (SingleSource) tmp0.invoke(p0);
    }
}
