/*
 * Runnable whose default branch sets the volume of a streaming binder's player to full, 1.0, when
 * the binder has a player. Kind 0 is the unsupported branch.
 */
package app.worker;

import java.util.Collections;

import com.google.android.exoplayer2.ExoPlayer;
import com.renvolia.framework.player.StreamingPlayerBinder;

public final class VolumeRestoreTask implements Runnable {

  public final int kind;
  public final Object target;

  public VolumeRestoreTask(Object target, int kind) {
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
      ExoPlayer exoPlayer = ((StreamingPlayerBinder) target).exoPlayer;
      // A binder with no player yet is skipped without error.
      if (exoPlayer != null) {
        exoPlayer.setVolume(1.0f);
      }
      return;
    }
  }
}
