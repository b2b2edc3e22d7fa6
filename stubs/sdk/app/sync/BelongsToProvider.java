package app.sync;

import android.content.Context;

import s9.BelongsToRepository;
import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: gives the profile code its belongs-to repository. */
public final class BelongsToProvider {
    public final Object repository;

    public BelongsToProvider(Context context, CovaticPreferences preferences) {
        repository = new BelongsToRepository(context);
    }
}
