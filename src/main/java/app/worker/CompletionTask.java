package app.worker;

import app.playback.actions.PlaybackUpdater;

public final class CompletionTask implements Runnable {
  public final Object target;
  public final int kind;

  public CompletionTask(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    // kind 1 runs the playback updater. kind 2 reads the action of a, then completes b. Every
    // other value completes the target.
    switch (kind) {
    case 0:
      // Not supported; always throws a NullPointerException.
      ((androidx.room.QueryInterceptorStatement) target).getClass();
      throw null;
    case 1:
      updatePlayback();
      return;
    case 2:
      com.google.firebase.messaging.c_2.a_2 pending = (com.google.firebase.messaging.c_2.a_2) target;
      pending.a.getAction();
      pending.b.trySetResult(null);
      return;
    default:
      ((io.reactivex.CompletableObserver) target).onComplete();
      return;
    }
  }

  private void updatePlayback() {
    PlaybackUpdater updater = (PlaybackUpdater) target;
    int flag = PlaybackUpdater.Holder.FLAG;
    updater.update();
    return;
  }
}
