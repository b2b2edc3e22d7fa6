package gm;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * Stand-in for kotlin-reflect's value-parameter data, which the served versions no longer hold: a
 * parameter's type (a) and whether it declares a default value (b).
 */
public final class i_2 {
    public final KotlinType a;
    public final boolean b;

    public i_2(KotlinType a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
