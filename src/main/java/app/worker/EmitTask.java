/*
 * Runnable whose default branch forwards the stored payload to the onNext of the observer held in
 * the target's c field. Kind 0 is the unsupported branch.
 */
package app.worker;

import java.util.Collections;

public final class EmitTask implements Runnable {

  public final int kind;
  public final Object target;
  public final Object payload;

  public EmitTask(Object target, int kind, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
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
      com.uber.rxdogtag.f_2 observer = (com.uber.rxdogtag.f_2) target;
      Object value = payload;
      observer.c.onNext(value);
      return;
    }
  }
}
