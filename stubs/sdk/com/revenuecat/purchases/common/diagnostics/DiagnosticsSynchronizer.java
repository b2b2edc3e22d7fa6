package com.revenuecat.purchases.common.diagnostics;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for the billing SDK's diagnostics synchronizer, under the shrinker's name for its
 * posted step: it runs the queued command.
 */
public final class DiagnosticsSynchronizer {
    private DiagnosticsSynchronizer() {
    }

    public static void a(Function0 command) {
        command.invoke();
    }
}
