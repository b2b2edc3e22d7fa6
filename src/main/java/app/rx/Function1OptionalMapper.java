package app.rx;

import model.ProfileResponse;
import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Function;

public final class Function1OptionalMapper implements Function {
    public final l_2 function;

    public Function1OptionalMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        // A result that is not a ProfileResponse throws ClassCastException; null is returned
        // unchanged.
        return (ProfileResponse) tmp0.invoke(p0);
    }
}
