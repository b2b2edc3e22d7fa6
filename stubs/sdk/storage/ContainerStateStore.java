package storage;

import android.content.Context;

import com.covatic.serendipity.internal.application.model.ContainerState;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: the recorded state changes (the crumbs the sync sends). */
public class ContainerStateStore {
    private final SdkDatabase database;

    public ContainerStateStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void addStates(ArrayList<ContainerState> states) {
        for (ContainerState state : states) {
            database.insert("state", state.timestamp, state.name, state);
        }
    }
}
