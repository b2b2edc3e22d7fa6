package com.google.android.gms.internal.ads;

import app.sync.ConsumptionTask;

/** Stand-in for a Play services ads internal runnable (the library cannot be had); does nothing. */
public final class dd_2 implements Runnable {

    public dd_2(ConsumptionTask task, ud_2 value) {
    }

    @Override
    public void run() {
    }
}
