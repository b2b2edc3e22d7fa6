package app.rx2;

import gl.p_2;
import hl.f_2;
import io.reactivex.functions.BiConsumer;

public final class BiConsumerAdapter implements BiConsumer {
    public final p_2 action;

    public BiConsumerAdapter(p_2 function2) {
        this.action = function2;
    }

    @Override
    public final void accept(Object first, Object second) {
        f_2.g("$tmp0", this.action);
        // Forwards both values in their given order to invoke and drops its return value.
        this.action.invoke(first, second);
    }
}
