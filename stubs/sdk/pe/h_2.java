package pe;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Play services' task completion source under the shrinker's names: b sets the result, d
 * sets it unless the task is already complete.
 */
public class h_2 {
    public final TaskCompletionSource<Object> source = new TaskCompletionSource<>();

    public void b(Object result) {
        source.setResult(result);
    }

    public void d(Object result) {
        source.trySetResult(result);
    }
}
