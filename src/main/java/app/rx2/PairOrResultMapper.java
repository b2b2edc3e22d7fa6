package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import result.Result;

import kotlin.Pair;

public final class PairOrResultMapper implements Function {
    public final int index;
    public final l_2 function;

    public PairOrResultMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 expects a Pair and any other index expects a Result. A wrong type throws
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
        return (Result) function1.invoke(t);
    }
}
