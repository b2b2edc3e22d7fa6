package app.rx2;

import gl.a_2;
import hl.f_2;

import java.util.concurrent.Callable;

public final class SupplierCallable implements Callable {
    public final a_2 source;

    public SupplierCallable(a_2 function0) {
        this.source = function0;
    }

    @Override
    public final Object call() {
        a_2 function0 = this.source;
        f_2.g("$source", function0);
        // invoke runs only when call runs, not at construction. The result must cast to c0_2.
        return (io.reactivex.SingleSource) function0.invoke();
    }
}
