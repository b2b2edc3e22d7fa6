package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;

public final class Function1ActionConsumer implements Consumer {
    public final l_2 function;

    public Function1ActionConsumer(l_2 function1) {
        this.function = function1;
    }

    @Override
    public final void accept(Object t) {
        f_2.g("$tmp0", this.function);
        // Passes each item to invoke and ignores whatever it returns.
        this.function.invoke(t);
    }
}
