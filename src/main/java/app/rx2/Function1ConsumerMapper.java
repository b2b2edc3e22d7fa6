package app.rx2;

import com.welredor.android.TriggersProviderImpl;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Used both as a Consumer and as a Function.
 */
public final class Function1ConsumerMapper implements Consumer, Function {
    public final l_2 function;

    public Function1ConsumerMapper(l_2 function1) {
        this.function = function1;
    }

    @Override
    public void accept(Object t) {
        f_2.g("$tmp0", this.function);
        this.function.invoke(t);
    }

    @Override
    public Object apply(Object t) {
        // apply does not call invoke directly. It returns whatever TriggersProviderImpl.a produces
        // for the item and the function.
        return TriggersProviderImpl.a(t, this.function);
    }
}
