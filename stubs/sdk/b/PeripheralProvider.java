package b;

import android.content.Context;

import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: gives the profile code its peripheral repository. */
public final class PeripheralProvider {
    public final Object repository;

    public PeripheralProvider(Context context, CovaticPreferences preferences) {
        repository = new PeripheralRepository(context);
    }
}
