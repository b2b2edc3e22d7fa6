package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.MaybeSource;
import kotlin.Pair;

public final class Function1SingleMaybePairMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1SingleMaybePairMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a c0_2, 1 a Pair, and any other index an n_2. A mismatched result throws
        // ClassCastException, while null passes through.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (SingleSource) tmp0.invoke(p0);
            }

            case 1: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (Pair) tmp0.invoke(p0);
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (MaybeSource) tmp0.invoke(p0);
            }
        }
    }
}
