package um;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;

/**
 * Stand-in for kotlin-reflect's descriptor check that it keeps private, under the shrinker's names:
 * n tells whether a declaration is a class of the given kind.
 */
public final class c_2 {
    private c_2() {
    }

    public static boolean n(DeclarationDescriptor descriptor, ClassKind kind) {
        return descriptor instanceof ClassDescriptor && ((ClassDescriptor) descriptor).getKind() == kind;
    }
}
