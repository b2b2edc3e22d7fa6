package database;

import android.content.Context;

import com.covatic.serendipity.internal.application.model.ContainerState;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: the state store, under the name the consumption task uses. */
public final class GeoStore extends storage.ContainerStateStore {

    public GeoStore(Context context) {
        super(context);
    }

    public void insertAll(ArrayList<ContainerState> states) {
        addStates(states);
    }
}
