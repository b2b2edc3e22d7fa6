package app.worker;

import app.arch.Mapper;
import app.playback.analytics.AnalyticsCallback;
import app.playback.media.MediaInfo;
import app.sqlite.Database;
import app.util.Listeners;

/**
 * In apply the two components are used as SQL text and bind arguments. In invoke they are used as
 * an event context and media info. A mismatched type fails the cast.
 */
public final class ArgPairBinder implements Mapper, Listeners.Event {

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
    AnalyticsCallback.EventContext eventContext = (AnalyticsCallback.EventContext) component1;
    (((AnalyticsCallback) object)).onMediaEvent(eventContext, (MediaInfo) component2);
  }
}
