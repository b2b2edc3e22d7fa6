package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import profile.ProfileResponse;

public final class IndexedFeatureOrObservableMapper implements Function {
    public final int index;
    public final l_2 function;

    public IndexedFeatureOrObservableMapper(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to ProfileResponse. Every other index casts it to n_2. A wrong
        // type throws ClassCastException.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (ProfileResponse) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (io.reactivex.MaybeSource) function1.invoke(t);
    }
}
