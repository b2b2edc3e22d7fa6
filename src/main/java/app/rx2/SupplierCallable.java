package app.rx2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Callable;

public final class SupplierCallable implements Callable {
    public final Function0 source;

    public SupplierCallable(Function0 function0) {
        this.source = function0;
    }

    @Override
    public final Object call() {
        Function0 function0 = this.source;
        Intrinsics.checkNotNullParameter(function0, "$source");
        // invoke runs only when call runs, not at construction. The result must cast to
        // SingleSource.
        return (io.reactivex.SingleSource) function0.invoke();
    }
}
