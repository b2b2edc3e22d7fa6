package tasks;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Play services' finished tasks. */
public final class TaskResults {
    private TaskResults() {
    }

    public static Task<Object> forValue(Object value) {
        return Tasks.forResult(value);
    }
}
