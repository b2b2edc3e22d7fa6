/*
 * Runnable whose default branch resets a station skip manager's skips through its static
 * resetSkips. Kind 0 is the unsupported branch.
 */
package app.worker;

import com.bratebex.listen.model.StationSkipManager;

import java.util.Collections;

public final class SkipResetTask implements Runnable {

  public final int kind;
  public final Object target;

  public SkipResetTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    switch (kind) {
    case 0:
      // Not supported; always throws a NullPointerException.
      ((androidx.room.QueryInterceptorDatabase) target).getClass();
      Collections.emptyList();
      throw null;
    default:
    // Every kind other than 0 runs this branch.
    case 1:
      StationSkipManager.resetSkips((StationSkipManager) target);
      return;
    }
  }
}
