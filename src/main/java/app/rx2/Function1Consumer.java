package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;

/**
 * Passes each item to invoke and ignores whatever it returns.
 */
public final class Function1Consumer implements Consumer {
    public final l_2 function;

    public Function1Consumer(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        f_2.g("$tmp0", this.function);
        this.function.invoke(t);
    }
}
