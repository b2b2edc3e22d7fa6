package com.bratebex.listen.model;

import com.revenuecat.purchases.interfaces.Callback;

import gl.l_2;

import hl.f_2;

import io.reactivex.functions.Predicate;

import s9.i1_2;
import s9.y0_2;

import app.playback.actions.l0_2;

import wb.o_2;

import z9.j_2;

/**
 * type only affects invoke: 2 selects the first branch and every other value the second. test and
 * onReceived ignore it and cast target directly.
 */
public final class ListenerBinding implements Callback, o_2.a_2, Predicate {

    public final int type;
    public final Object target;

    public ListenerBinding(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void invoke(Object p0) {
        switch (this.type) {
            case 2:
                ((l0_2) p0).h((l0_2.a_2) this.target);
                return;
            default:
                j_2 player = (j_2) this.target;
                y0_2.b_2 listener = (y0_2.b_2) p0;
                y0_2.a_2 commands = j_2.A;
                i1_2 exoTimeline = player.s();
                // When p() is true, null is passed instead of looking up the item.
                listener.onMediaItemTransition(exoTimeline.p() ? null : exoTimeline.m(player.j(), player.a).c, 1);
                return;
        }
    }

    @Override
    public final boolean test(Object p0) {
        l_2 function1 = (l_2) this.target;
        f_2.g("$tmp0", function1);
        return ((Boolean) function1.invoke(p0)).booleanValue();
    }

    @Override
    public final void onReceived(Object obj) {
        RevenueCatManager.updateFlag((RevenueCatManager) this.target, (Boolean) obj);
    }
}
