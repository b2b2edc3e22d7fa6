package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;

public final class Function1SinkConsumer implements Consumer {
    public final l_2 function;

    public Function1SinkConsumer(l_2 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object t) {
        f_2.g("$tmp0", this.function);
        // Passes each item to invoke and ignores whatever it returns.
        this.function.invoke(t);
    }
}
