package hl;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's parameter null check (Intrinsics.checkNotNullParameter) under the name R8 gave it, which the
 * audience SDK's Rx adapters (app/rx, app/rx2) call on every line; it hands on to Kotlin's own.
 */
public final class f_2 {
    public static void g(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
