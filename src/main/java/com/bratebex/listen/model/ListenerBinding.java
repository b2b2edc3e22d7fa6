/*
 * Adapts one wrapped object to both a Predicate and a callback. test treats target as a Kotlin
 * Function1 returning Boolean, while onReceived hands target, as a RevenueCatManager, and the
 * received Boolean to updateFlag.
 */
package com.bratebex.listen.model;

import com.revenuecat.purchases.interfaces.Callback;

import io.reactivex.functions.Predicate;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * test and onReceived ignore type and cast target directly.
 */
public final class ListenerBinding implements Callback, Predicate {

    public final int type;
    public final Object target;

    public ListenerBinding(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final boolean test(Object p0) {
        Function1 function1 = (Function1) this.target;
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        // If the function returns null, unboxing the Boolean throws a NullPointerException.
        return ((Boolean) function1.invoke(p0)).booleanValue();
    }

    @Override
    public final void onReceived(Object obj) {
        RevenueCatManager.updateFlag((RevenueCatManager) this.target, (Boolean) obj);
    }
}
