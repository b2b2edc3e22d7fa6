package bk;

import android.content.Context;

import com.covatic.serendipity.internal.cvcql.profile.ProfileTrilean;

import java.util.concurrent.TimeUnit;

import storage.SdkDatabase;

/**
 * Part of the replacement for the bundled audience SDK: the consumption clause. Counts the listens (START events)
 * over the last period days (all, without a period) against more than / fewer than; unknown before any consumption
 * was recorded or when the clause gives no bound.
 */
public final class ConsumptionEvaluator {
    private final Context context;

    public ConsumptionEvaluator(Context context) {
        this.context = context;
    }

    public ProfileTrilean evaluate(Integer greaterThan, Integer lessThan, Integer period) {
        SdkDatabase database = SdkDatabase.get(context);
        if ((greaterThan == null && lessThan == null) || database.select("consumption", null, null, 1).isEmpty()) {
            return ProfileTrilean.INDETERMINATE;
        }
        long since = period == null ? 0L : System.currentTimeMillis() - TimeUnit.DAYS.toMillis(period);
        int listens = database.select("consumption", "tag = 'START' AND time >= ?", new String[]{Long.toString(since)}, 0).size();
        boolean holds = (greaterThan == null || listens > greaterThan) && (lessThan == null || listens < lessThan);
        return holds ? ProfileTrilean.TRUE : ProfileTrilean.FALSE;
    }
}
