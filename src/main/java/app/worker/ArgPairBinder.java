package app.worker;

import androidx.arch.core.util.Function;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import app.sqlite.Database;
import com.google.android.exoplayer2.util.ListenerSet;

/**
 * In apply the two components are used as SQL text and bind arguments. In invoke they are used as
 * an event time and media metadata. A mismatched type fails the cast.
 */
public final class ArgPairBinder implements Function, ListenerSet.Event {

  public final Object component1;
  public final Object component2;

  public ArgPairBinder(Object component1, Object component2) {
    this.component1 = component1;
    this.component2 = component2;
  }

  public final Object apply(Object object) {
    (((Database) object)).execSQL((String) component1, (Object[]) component2);
    return null;
  }

  public final void invoke(Object object) {
    AnalyticsListener.EventTime eventContext = (AnalyticsListener.EventTime) component1;
    (((AnalyticsListener) object)).onMediaMetadataChanged(eventContext, (MediaMetadata) component2);
  }
}
