package b;

import android.content.Context;

/** Part of the replacement for the bundled audience SDK: where peripherals are looked up. */
public final class PeripheralRepository {
    public final Object context;

    public PeripheralRepository(Context context) {
        this.context = context;
    }
}
