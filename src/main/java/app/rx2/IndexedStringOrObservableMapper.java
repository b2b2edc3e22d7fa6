package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class IndexedStringOrObservableMapper implements Function {
    public final int index;
    public final l_2 function;

    public IndexedStringOrObservableMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to String. Every other index casts it to c0_2. A mismatch
        // throws ClassCastException.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (String) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (io.reactivex.SingleSource) function1.invoke(t);
    }
}
