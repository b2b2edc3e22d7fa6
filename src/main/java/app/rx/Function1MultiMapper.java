package app.rx;

import model.ProfileResponse;
import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import kotlin.Pair;

public final class Function1MultiMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1MultiMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a ProfileResponse, 1 a Pair, and any other index, negatives included, a
        // u. A mismatched result throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (ProfileResponse) tmp0.invoke(p0);
            }

            case 1: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (Pair) tmp0.invoke(p0);
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (ObservableSource) tmp0.invoke(p0);
            }
        }
    }
}
