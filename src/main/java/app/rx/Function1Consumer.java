package app.rx;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;

/**
 * Runs the wrapped function for each item and discards whatever it returns.
 */
public final class Function1Consumer implements Consumer {
    public final l_2 function;

    public Function1Consumer(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object p0) {
        l_2 tmp0 = this.function;
        f_2.g("$tmp0", tmp0);
        tmp0.invoke(p0);
    }
}
