package com.bratebex.listen.model;

import com.revenuecat.purchases.interfaces.Callback;

import com.uber.rxdogtag.f_2;
import com.uber.rxdogtag.n_2;

import gl.l_2;

import io.reactivex.functions.Predicate;

import app.playback.actions.l0_2;

import wb.o_2;

/**
 * One adapter for four callback interfaces. Each method casts target to the type its interface
 * expects, so only the methods matching the wrapped object run without a ClassCastException.
 */
public final class Interpreter implements Callback, o_2.a_2, Predicate, n_2.c_2 {

    public final Object target;

    public Interpreter(Object obj) {
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        f_2 observer = (f_2) this.target;
        Throwable error = (Throwable) obj;
        n_2.b(observer.b, observer.a, error, "onSubscribe");
    }

    @Override
    public final void invoke(Object p0) {
        ((l0_2) p0).a0((l0_2.a_2) this.target);
    }

    @Override
    public final boolean test(Object p0) {
        l_2 function1 = (l_2) this.target;
        hl.f_2.g("$tmp0", function1);
        return ((Boolean) function1.invoke(p0)).booleanValue();
    }

    @Override
    public final void onReceived(Object obj) {
        RevenueCatManager.updateState((RevenueCatManager) this.target, (Boolean) obj);
    }
}
