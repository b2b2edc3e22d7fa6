package td;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.internal.JsonExceptionsKt;

/** Stand-in for kotlinx.serialization's JSON errors under the shrinker's names: l hands on to the served jar's error for a map key of a kind JSON cannot take. */
public final class a_2 {
    private a_2() {
    }

    public static Throwable l(SerialDescriptor keyDescriptor) {
        return JsonExceptionsKt.InvalidKeyKindException(keyDescriptor);
    }
}
