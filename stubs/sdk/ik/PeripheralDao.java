package ik;

import android.content.Context;

import com.covatic.serendipity.internal.storage.model.ContainerPeripheral;

import java.util.ArrayList;

import storage.SdkDatabase;

/** Part of the replacement for the bundled audience SDK: reads the stored peripherals (nothing here records them). */
public final class PeripheralDao {
    private final Context context;

    public PeripheralDao(Context context) {
        this.context = context;
    }

    public ArrayList<ContainerPeripheral> getAll() {
        return SdkDatabase.get(context).read("peripheral", ContainerPeripheral.class, null);
    }
}
