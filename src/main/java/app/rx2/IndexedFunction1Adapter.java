package app.rx2;

import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.lookalike.LookalikeDataProviderImpl;

import gl.l_2;
import hl.f_2;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class IndexedFunction1Adapter implements Function, Consumer {
    public final int index;
    public final l_2 function;

    public IndexedFunction1Adapter(int i, l_2 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public void accept(Object t) {
        // Every index does the same thing. The item goes to invoke and the result is dropped. Only
        // index 2 also reads a static field first.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                function1.invoke(t);
                break;
            }
            case 1: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                function1.invoke(t);
                break;
            }
            case 2: {
                l_2 function1 = this.function;
                // Reading this static field initializes LookalikeDataProviderImpl before the call
                // if it was not already initialized.
                LookalikeData lookalikeData = LookalikeDataProviderImpl.g;
                f_2.g("$tmp0", function1);
                function1.invoke(t);
                break;
            }
            default: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                function1.invoke(t);
                break;
            }
        }
    }

    @Override
    public Object apply(Object t) {
        // Index 0 casts the result to Integer. Every other index casts it to e_2.
        switch (this.index) {
            case 0: {
                l_2 function1 = this.function;
                f_2.g("$tmp0", function1);
                return (Integer) function1.invoke(t);
            }
        }
        l_2 function1 = this.function;
        f_2.g("$tmp0", function1);
        return (io.reactivex.CompletableSource) function1.invoke(t);
    }
}
