package gl;

import kotlin.jvm.functions.Function0;

/** Kotlin's Function0 under the name R8 gave it in the audience SDK's Rx adapters (app/rx2). */
public interface a_2 extends Function0<Object> {
}
