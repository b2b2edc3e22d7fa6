package x;

import android.content.Context;

import storage.CovaticPreferences;

/** Part of the replacement for the bundled audience SDK: providers.ConsumptionProvider under the name the profile code uses. */
public final class ConsumptionProvider extends providers.ConsumptionProvider {
    public final Object evaluator = value;

    public ConsumptionProvider(Context context, CovaticPreferences preferences, int mode) {
        super(context, preferences, mode);
    }
}
