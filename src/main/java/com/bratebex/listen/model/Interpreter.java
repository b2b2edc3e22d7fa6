package com.bratebex.listen.model;

import com.revenuecat.purchases.interfaces.Callback;

import io.reactivex.functions.Predicate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * One adapter for two callback interfaces. Each method casts target to the type its interface
 * expects, so only the methods matching the wrapped object run without a ClassCastException.
 */
public final class Interpreter implements Callback, Predicate {

    public final Object target;

    public Interpreter(Object obj) {
        this.target = obj;
    }

    @Override
    public final boolean test(Object p0) {
        Function1 function1 = (Function1) this.target;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        return ((Boolean) function1.invoke(p0)).booleanValue();
    }

    @Override
    public final void onReceived(Object obj) {
        RevenueCatManager.updateState((RevenueCatManager) this.target, (Boolean) obj);
    }
}
