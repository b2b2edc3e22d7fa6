package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1BooleanMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1BooleanMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a Boolean and any other index a c0_2. A mismatched result throws
        // ClassCastException, and null is returned as null.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                Boolean result = (Boolean) tmp0.invoke(p0);
                return result;
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (SingleSource) tmp0.invoke(p0);
            }
        }
    }
}
