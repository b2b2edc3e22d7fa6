/*
 * Mapping function that ignores the incoming item's value. It emits a Pair of the user id captured
 * at construction and the session provider's field i, which is read each time apply runs.
 */
package app.rx2;

import com.welredor.android.event.SessionIdProviderImpl;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;

import kotlin.Pair;

public final class UserIdPairMapper implements Function {
    public final String userId;
    public final SessionIdProviderImpl sessionIdProvider;

    public UserIdPairMapper(String str, SessionIdProviderImpl sessionIdProviderImpl) {
        this.userId = str;
        this.sessionIdProvider = sessionIdProviderImpl;
    }

    @Override
    public final Object apply(Object it) {
        String str = this.userId;
        SessionIdProviderImpl sessionIdProviderImpl = this.sessionIdProvider;
        Intrinsics.checkNotNullParameter(str, "$userId");
        Intrinsics.checkNotNullParameter(sessionIdProviderImpl, "this$0");
        // The item must still be non-null. It is checked here even though only the captured values
        // go into the Pair.
        Intrinsics.checkNotNullParameter(it, "it");
        return new Pair(str, sessionIdProviderImpl.i);
    }
}
