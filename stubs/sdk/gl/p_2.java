package gl;

import kotlin.jvm.functions.Function2;

/** Kotlin's Function2 under the name R8 gave it in the audience SDK's Rx adapters (app/rx2). */
public interface p_2 extends Function2<Object, Object, Object> {
}
