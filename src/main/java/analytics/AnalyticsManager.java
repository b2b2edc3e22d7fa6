/*
 * Stands between the app and AnalyticsLogger: it reads from configuration whether analytics is on,
 * builds a logger bound to the configured queue URL and starts that logger's background sender.
 * The expected order is construction, then configureAnalytics, then the log methods. Until
 * configureAnalytics sets enabled, the podcast and volume methods do nothing beyond noting the
 * podcast time. Those methods build their XML through the logger's writeEventHeader and
 * writeDeviceInfo and append it to its eventBuffer. Their events therefore share the logger's
 * fragment format and go out in the same update batches.
 */
package analytics;

import android.content.Context;
import android.util.Xml;


import app.api.AnalyticsTracker;
import app.util.AppLog;

import com.renvolia.framework.analytics.AudioMode;

import config.ConfigProvider;

import device.DeviceInfo;

import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlSerializer;

public final class AnalyticsManager {
  public ConfigProvider config;
  public Context context;
  public AnalyticsLogger logger;
  public String analyticsTag;
  public Date startTime;
  /**
   * Set by logPodcastStart on every call, whether or not analytics is enabled.
   */
  public Date lastPodcastTime;
  public boolean enabled;
  public boolean paused;
  /**
   * Written into each podcast.start event as its mode; starts as DEFAULT_MODE.
   */
  public AudioMode audioMode;
  public AnalyticsTracker tracker;

  /**
   * The first logger has no queue and a null buffer. enabled stays false until configureAnalytics
   * replaces that logger, which keeps the first one from ever being used.
   */
  public AnalyticsManager(Context context, ConfigProvider config) {
    this.startTime = null;
    this.lastPodcastTime = null;
    this.enabled = false;
    new HashMap<>();
    this.paused = false;
    this.audioMode = AudioMode.DEFAULT_MODE;
    this.logger = new AnalyticsLogger();
    this.config = config;
    this.context = context;
    // Registers this manager on the shared tracker instance so the tracker can reach it.
    this.tracker = AnalyticsTracker.getInstance();
    this.tracker.manager = this;
  }

  /**
   * Only the text true, in any letter case, turns analytics on. A missing key or any other value
   * leaves enabled false and keeps the placeholder logger, so startLogger then does nothing.
   */
  public final void configureAnalytics() {
    AppLog.d("configureAnalytics()");

    try {
      String enabledValue = this.config.getString("analytics", "aimAnalyticsEnabled");
      AppLog.d("AIM Analytics [aimAnalyticsEnabled == " + enabledValue + "]");
      if (enabledValue != null && enabledValue.equalsIgnoreCase("true")) {
        String url = this.config.getString("analytics", "aimAnalyticsUrl");
        // The configured URL becomes the queue the new logger sends to. The enabled event types
        // stay at the logger's defaults here.
        this.logger = new AnalyticsLogger(this.context, url);
        this.enabled = true;
      }

      this.startLogger();
    } catch (Exception e) {
      AppLog.logError(e, new StringBuilder("Exception: "));
    }

  }

  /**
   * The podcast URL is stored on the logger before its flag check and then read back when the
   * event is written.
   */
  public final void logPodcastStart(String url) {
    this.lastPodcastTime = new Date();
    if (this.enabled) {
      AnalyticsLogger analyticsLogger = this.logger;
      AudioMode mode = this.audioMode;
      analyticsLogger.podcastUrl = url;
      if (analyticsLogger.podcastStartEnabled) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
          serializer.setOutput(writer);
          serializer.startTag("", "event");
          analyticsLogger.writeEventHeader(serializer, "podcast.start", "podcast");
          analyticsLogger.writeDeviceInfo(serializer);
          serializer.startTag("", "podcastUrl");
          serializer.text(analyticsLogger.podcastUrl);
          serializer.endTag("", "podcastUrl");
          serializer.startTag("", "mode");
          serializer.text(mode.toString());
          serializer.endTag("", "mode");
          serializer.endTag("", "event");
          serializer.flush();
          analyticsLogger.eventBuffer.append(writer.toString());
        } catch (Exception e) {
          AppLog.logError(e, new StringBuilder("Exception: "));
        }
      }
    }

  }

  /**
   * Logs app.start first, which also gives the logger its app id and version, so that event is
   * already buffered when the thread's first pass runs. Because of the thread check, a second call
   * on the same logger logs app.start again but starts no second thread. Exceptions are swallowed
   * without logging.
   */
  public final void startLogger() {
    try {
      if (this.enabled) {
        this.logger.logAppStart(DeviceInfo.getAppVersion(this.context, AnalyticsManager.class), this.context.getPackageName());
        AnalyticsLogger analyticsLogger = this.logger;
        if (analyticsLogger.thread == null) {
          analyticsLogger.thread = new Thread(analyticsLogger);
          // A daemon thread, so it does not keep the runtime alive on its own.
          analyticsLogger.thread.setDaemon(true);
          analyticsLogger.thread.start();
        }
      }
    } catch (Exception e) {
    }

  }

  /**
   * Off by default in the logger. The float is written in Java's default text form, so 0.5f
   * becomes 0.5.
   */
  public final void logVolumeDown(float volume) {
    if (this.enabled) {
      AnalyticsLogger analyticsLogger = this.logger;
      if (analyticsLogger.volumeDownEnabled) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
          serializer.setOutput(writer);
          serializer.startTag("", "event");
          analyticsLogger.writeEventHeader(serializer, "volume.down", "volume");
          serializer.startTag("", "volume");
          serializer.text("" + volume);
          serializer.endTag("", "volume");
          serializer.endTag("", "event");
          serializer.flush();
          analyticsLogger.eventBuffer.append(writer.toString());
        } catch (Exception e) {
          AppLog.logError(e, new StringBuilder("Exception: "));
        }
      }
    }

  }

  /**
   * Mirrors logVolumeDown, using the volume.up type and flag.
   */
  public final void logVolumeUp(float volume) {
    if (this.enabled) {
      AnalyticsLogger analyticsLogger = this.logger;
      if (analyticsLogger.volumeUpEnabled) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
          serializer.setOutput(writer);
          serializer.startTag("", "event");
          analyticsLogger.writeEventHeader(serializer, "volume.up", "volume");
          serializer.startTag("", "volume");
          serializer.text("" + volume);
          serializer.endTag("", "volume");
          serializer.endTag("", "event");
          serializer.flush();
          analyticsLogger.eventBuffer.append(writer.toString());
        } catch (Exception e) {
          AppLog.logError(e, new StringBuilder("Exception: "));
        }
      }
    }

  }
}
