/*
 * Wraps a Kotlin function together with an index fixed at construction, so one class can act as an
 * RxJava Consumer or as a mapping Function. As a Consumer, the function runs on each item and its
 * result is dropped, whatever the index. As a Function, the index picks the cast applied to the
 * result.
 */
package app.rx2;

import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.lookalike.LookalikeDataProviderImpl;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class IndexedFunction1Adapter implements Function, Consumer {
    public final int index;
    public final Function1 function;

    public IndexedFunction1Adapter(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public void accept(Object t) {
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
            case 1: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
            case 2: {
                Function1 function1 = this.function;
                // Reading this static field makes the JVM initialize LookalikeDataProviderImpl if
                // it has not been initialized yet.
                LookalikeData lookalikeData = LookalikeDataProviderImpl.g;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
            // Any index other than 0, 1 or 2, negatives included, lands here and behaves the same
            // as the other branches.
            default: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                function1.invoke(t);
                break;
            }
        }
    }

    @Override
    public Object apply(Object t) {
        // Index 0 casts the result to Integer. Every other index casts it to CompletableSource.
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Integer) function1.invoke(t);
            }
        }
        // Example: index 3 ends here and expects a CompletableSource. An Integer result would
        // throw ClassCastException.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (io.reactivex.CompletableSource) function1.invoke(t);
    }
}
