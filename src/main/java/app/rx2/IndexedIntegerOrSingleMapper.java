package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class IndexedIntegerOrSingleMapper implements Function {
    public final int index;
    public final l_2 function;

    public IndexedIntegerOrSingleMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to Integer. Every other index casts it to u. A mismatch throws
        // ClassCastException.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (Integer) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (io.reactivex.ObservableSource) function1.invoke(t);
    }
}
