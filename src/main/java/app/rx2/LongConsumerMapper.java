package app.rx2;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * As a Consumer the result is dropped. As a Function it must be a Long.
 */
public final class LongConsumerMapper implements Function, Consumer {
    public final l_2 function;

    public LongConsumerMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public void accept(Object t) {
        f_2.g("$tmp0", this.function);
        this.function.invoke(t);
    }

    @Override
    public Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        return (Long) this.function.invoke(t);
    }
}
