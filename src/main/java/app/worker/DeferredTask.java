/*
 * Runnable whose kind picks the action. Kind 0 resets state on the object held in target under its
 * locks. Any other kind calls A(false) on a DASH media source.
 */
package app.worker;

import com.google.android.exoplayer2.source.dash.shrunk.DashMediaSource;

import java.util.Arrays;

public final class DeferredTask implements Runnable {

  public final int kind;
  public final Object target;

  public DeferredTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    switch (kind) {
    case 0:
      androidx.room.e_2 invalidationTracker = (androidx.room.e_2) target;
      // The outer lock is taken before the inner one, so code that syncs on these objects sees the
      // cleared flag, the cleared array and the set d flag together.
      synchronized (invalidationTracker) {
        invalidationTracker.f = false;
        androidx.room.e_2.b_2 tracker0 = invalidationTracker.h;
        synchronized (tracker0) {
          boolean[] trackedTableAndReset_var = tracker0.b;
          // Every element becomes false, whatever the array's length.
          Arrays.fill(trackedTableAndReset_var, false);
          tracker0.d = true;
        }
      }
      return;
    default:
    // Every kind other than 0 runs this branch.
    case 1:
      DashMediaSource dashMediaSource = (DashMediaSource) target;
      int resetTrackers = DashMediaSource.u0;
      dashMediaSource.A(false);
      return;
    }
  }
}
