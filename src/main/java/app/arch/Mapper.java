package app.arch;

import androidx.arch.core.util.Function;

/** Room's function of a connection or statement (androidx.arch.core's Function). */
public interface Mapper extends Function<Object, Object> {
}
