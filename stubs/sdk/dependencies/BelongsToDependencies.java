package dependencies;

import android.content.Context;

import s9.BelongsToRepository;
import storage.SdkPreferences;

/** Part of the replacement for the bundled audience SDK: what the belongs-to lookup needs. */
public final class BelongsToDependencies {
    public final BelongsToRepository repository;
    public final SdkPreferences preferences;

    public BelongsToDependencies(Context context, SdkPreferences preferences) {
        repository = new BelongsToRepository(context);
        this.preferences = preferences;
    }
}
