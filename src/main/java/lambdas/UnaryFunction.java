package lambdas;

import kotlin.jvm.functions.Function1;

/** Kotlin's function of one argument. */
public interface UnaryFunction extends Function1<Object, Object> {
}
