package providers;

import android.content.Context;

import bk.ConsumptionEvaluator;
import clustering.ClusterSyncer;
import settings.AppPreferences;

/** Part of the replacement for the bundled audience SDK: gives the helper a mode asks for (2: consumption evaluator, 3: cluster syncer). */
public class ConsumptionProvider {
    public final Object value;

    public ConsumptionProvider(Context context, AppPreferences preferences, int mode) {
        value = mode == 3 ? new ClusterSyncer() : new ConsumptionEvaluator(context);
    }
}
