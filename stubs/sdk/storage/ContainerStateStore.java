package storage;

import android.content.Context;

import com.covatic.serendipity.internal.application.model.ContainerState;

import java.util.ArrayList;

/** Part of the replacement for the bundled audience SDK: the recorded state changes (the crumbs the sync sends), one row a state id. */
public class ContainerStateStore {
    private final SdkDatabase database;

    public ContainerStateStore(Context context) {
        database = SdkDatabase.get(context);
    }

    public void addStates(ArrayList<ContainerState> states) {
        for (ContainerState state : states) {
            if (database.select("state", "tag = ?", new String[]{state.id}, 1).isEmpty()) {
                database.insert("state", state.timestamp, state.id, state);
            }
        }
    }
}
