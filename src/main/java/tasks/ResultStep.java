package tasks;

import com.google.android.gms.tasks.SuccessContinuation;

/** Play services' success continuation: the step a task's result goes through once it succeeds. */
public interface ResultStep extends SuccessContinuation<Object, Object> {
}
