package app.rx2;

import gl.l_2;
import hl.f_2;
import http.HttpResult;
import io.reactivex.functions.Function;

public final class ResultMapper implements Function {
    public final l_2 function;

    public ResultMapper(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object t) {
        f_2.g("$tmp0", this.function);
        // A non-HttpResult result throws ClassCastException here. A null result passes the cast.
        return (HttpResult) this.function.invoke(t);
    }
}
