package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class Function1SingleBooleanMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1SingleBooleanMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a c0_2 and any other index, negatives included, a Boolean. A mismatched
        // result throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (SingleSource) tmp0.invoke(p0);
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (Boolean) tmp0.invoke(p0);
            }
        }
    }
}
