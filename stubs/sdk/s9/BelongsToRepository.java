package s9;

import android.content.Context;

/** Part of the replacement for the bundled audience SDK: where segment membership is looked up. */
public final class BelongsToRepository {
    public final Object context;

    public BelongsToRepository(Context context) {
        this.context = context;
    }
}
