/*
 * Serves one Kotlin function both as an RxJava Consumer, which invokes it and drops the result,
 * and as a mapping Function.
 */
package app.rx2;

import com.welredor.android.TriggersProviderImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class Function1ConsumerMapper implements Consumer, Function {
    public final Function1 function;

    public Function1ConsumerMapper(Function1 function1) {
        this.function = function1;
    }

    @Override
    public void accept(Object t) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        this.function.invoke(t);
    }

    @Override
    public Object apply(Object t) {
        // apply passes the item and the function to TriggersProviderImpl.a and returns what that
        // call gives back. No null check happens here.
        return TriggersProviderImpl.a(t, this.function);
    }
}
