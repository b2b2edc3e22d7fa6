package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;
import kotlin.Pair;

/**
 * The function alone decides the value; caseIndex only selects which result type is checked.
 */
public final class Function1SwitchPairMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1SwitchPairMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
    // Index 0 expects e_2, 1 and 3 expect Pair, and 2 and any other index expect c0_2. A
    // mismatched result throws ClassCastException.
    switch (caseIndex) {
        case 0: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (CompletableSource) tmp0.invoke(p0);
        }

        case 1: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (Pair) tmp0.invoke(p0);
        }

        case 2: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (SingleSource) tmp0.invoke(p0);
        }

        case 3: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (Pair) tmp0.invoke(p0);
        }

        default: {
            l_2 tmp0 = this.function;
            f_2.g("$tmp0", tmp0);
            return (SingleSource) tmp0.invoke(p0);
        }
    }
    }
}
