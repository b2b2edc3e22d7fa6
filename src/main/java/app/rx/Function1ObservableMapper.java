package app.rx;

import arrow.core.Option;
import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

/**
 * Which cast applies is fixed at construction by caseIndex.
 */
public final class Function1ObservableMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1ObservableMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 expects c0_2, 2 expects Option, and 1, 3 and any other index expect u. A result of
    // another type throws ClassCastException.
    switch (caseIndex) {
        case 0: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (SingleSource) tmp0.invoke(p0);
        }

        case 1: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (ObservableSource) tmp0.invoke(p0);
        }

        case 2: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (Option) tmp0.invoke(p0);
        }

        case 3: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (ObservableSource) tmp0.invoke(p0);
        }

        default: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (ObservableSource) tmp0.invoke(p0);
        }
    }
    }
}
