package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class IndexedPairMapper implements Function {
    public final int index;
    public final l_2 function;

    public IndexedPairMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to Pair. Any other index casts it to e_2. A mismatch throws
        // ClassCastException.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (Pair) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (io.reactivex.CompletableSource) function1.invoke(t);
    }
}
