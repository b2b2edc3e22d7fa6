package gl;

import kotlin.jvm.functions.Function1;

/** Kotlin's Function1 under the name R8 gave it in the audience SDK's Rx adapters (app/rx, app/rx2). */
public interface l_2 extends Function1<Object, Object> {
}
