package app.rx2;

import com.welredor.android.event.SessionIdProviderImpl;

import hl.f_2;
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
        f_2.g("$userId", str);
        f_2.g("this$0", sessionIdProviderImpl);
        f_2.g("it", it);
        // The incoming item is ignored. The pair takes the provider's i as read when apply runs,
        // not at construction.
        return new Pair(str, sessionIdProviderImpl.i);
    }
}
