/*
 * Wraps a Kotlin function for use as an RxJava mapping step whose result type depends on an index
 * fixed at construction.
 */
package app.rx2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class IndexedPairMapper implements Function {
    /**
     * Final and read on each apply call, so a mapper takes the same branch for its whole life.
     */
    public final int index;
    public final Function1 function;

    public IndexedPairMapper(int i, Function1 function1) {
        this.index = i;
        this.function = function1;
    }

    @Override
    public final Object apply(Object t) {
        // Index 0 casts the result to Pair. Any other index casts it to CompletableSource. A
        // mismatch throws ClassCastException.
        switch (this.index) {
            case 0: {
                Function1 function1 = this.function;
                Intrinsics.checkNotNullParameter(function1, "$tmp0");
                return (Pair) function1.invoke(t);
            }
        }
        // The function is checked for null on every call. A null function throws
        // NullPointerException here.
        Function1 function1 = this.function;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return (io.reactivex.CompletableSource) function1.invoke(t);
    }
}
