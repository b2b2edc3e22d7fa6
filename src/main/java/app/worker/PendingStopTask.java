/*
 * Runnable whose default branch stops the group that owns a pending-stop object. It does so only
 * when that group has a callback and either of its two lowest flag bits is set.
 */
package app.worker;

import app.ui.Group;

import java.util.Collections;

public final class PendingStopTask implements Runnable {

  public final int kind;
  public final Object target;

  public PendingStopTask(Object target, int kind) {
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
    case 1:
      Group thisGroup = ((Group.PendingStop) target).outer;
      // flags & 3 tests bits 0 and 1: flags 2 passes, and flags 4 does not.
      if ((thisGroup.callback != null) && ((thisGroup.flags & 3) != 0)) {
        thisGroup.stop();
      }
      return;
    }
  }
}
