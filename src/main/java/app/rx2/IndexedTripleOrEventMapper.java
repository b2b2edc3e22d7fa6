package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

import kotlin.Triple;

public final class IndexedTripleOrEventMapper implements Function {
    public final int index;
    public final l_2 function;

    public IndexedTripleOrEventMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to d_2.a_2. Every other index casts it to Triple. A mismatch
        // throws ClassCastException.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (com.welredor.android.event.d_2.a_2) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (Triple) function1.invoke(t);
    }
}
