package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

public final class Function1SwitchMapperL implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1SwitchMapperL(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects c0_2, 1 expects e_2, and any other index, negatives included, expects u.
        // A result of another type throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (SingleSource) tmp0.invoke(p0);
            }

            case 1: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (CompletableSource) tmp0.invoke(p0);
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (ObservableSource) tmp0.invoke(p0);
            }
        }
    }
}
