/*
 * Runnable that dispatches on kind, with extra as a second argument. Kind 1 acquires a DRM session
 * for a reference, using extra as the Format. Any other kind except 0 passes target, and extra as
 * a request id, to a static handler method.
 */
package app.worker;

import android.os.Looper;

import com.amazon.device.iap.model.RequestId;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.shrunk.DefaultDrmSessionManager;
import com.revenuecat.purchases.amazon.handler.ProductDataHandler;

import java.util.ArrayList;

public final class DispatchTask implements Runnable {

  public final int kind;
  public final Object target;
  public final Object extra;

  public DispatchTask(Object target, int kind, Object extra) {
    this.kind = kind;
    this.target = target;
    this.extra = extra;
  }

  @Override
  public void run() {
    switch (kind) {
    case 0:
      // Not supported; always throws a NullPointerException.
      ((androidx.room.QueryInterceptorDatabase) target).getClass();
      new ArrayList<>(0);
      throw null;
    case 1:
      DefaultDrmSessionManager.d_2 reference = (DefaultDrmSessionManager.d_2) target;
      Format format0 = (Format) extra;
      DefaultDrmSessionManager manager = reference.this$0;
      // In either case nothing is acquired, and the reference is not added to the manager's n
      // collection.
      if (manager.p == 0 || reference.c)
        return;
      Looper playbackLooper = manager.t;
      // getClass forces a NullPointerException here if the playback looper is null, before it is
      // passed on.
      playbackLooper.getClass();
      // The result is stored on the reference before the reference is added to n, so anything
      // reading n sees the reference with b already set.
      reference.b = manager.e(playbackLooper, reference.a, format0, false);
      reference.this$0.n.add(reference);
      return;
    default:
    // Every kind other than 0 and 1 lands here.
    case 2:
      handleProductData();
      return;
    }
  }

  private void handleProductData() {
    ProductDataHandler.a((ProductDataHandler) target, (RequestId) extra);
  }
}
