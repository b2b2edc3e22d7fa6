package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;
import kotlin.Triple;

public final class Function1BooleanTripleMapper implements Function {
    public final int caseIndex;
    public final l_2 function;

    public Function1BooleanTripleMapper(int index, l_2 function) {
        this.caseIndex = index;
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        // Index 0 expects a Boolean and any other index a Triple. The Boolean stays boxed, so null
        // is returned rather than unboxed.
        switch (caseIndex) {
            case 0: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (Boolean) tmp0.invoke(p0);
            }

            default: {
                l_2 tmp0 = this.function;
                f_2.g("$tmp0", tmp0);
                return (Triple) tmp0.invoke(p0);
            }
        }
    }
}
