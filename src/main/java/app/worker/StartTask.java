/*
 * Runnable that chooses by kind: kind 1 starts a media codec, and every other kind except 0 makes
 * a static call on a billing object.
 */
package app.worker;

import android.media.MediaCodec;

import com.revenuecat.purchases.amazon.AmazonBilling;

import java.util.Collections;

public final class StartTask implements Runnable {

  public final int kind;
  public final Object target;

  public StartTask(Object target, int kind) {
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
    case 1:
      ((MediaCodec) target).start();
      return;
    default:
    case 2:
      AmazonBilling.a((AmazonBilling) target);
      return;
    }
  }
}
