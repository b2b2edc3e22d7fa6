/*
 * Builds analytics events as small XML fragments, collects them in a shared buffer and sends each
 * batch to an SQS queue as one message. Each log method checks its own enabled flag and writes one
 * event element. The header comes from writeEventHeader, and some types add device details from
 * writeDeviceInfo; the element is then appended to eventBuffer. update wraps everything buffered
 * in an events root and sends it, run calls update every 30 seconds while events wait, and the
 * crash and stop events call it at once. logAppStart fills appId and appVersion, which every
 * header written afterwards carries.
 */
package analytics;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;

import app.util.AppLog;

import com.amazonaws.services.sqs.model.SendMessageRequest;
import app.util.AndroidHelpers;

import device.DeviceIds;
import device.DeviceInfo;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

import queue.SqsClientHolder;

/**
 * A Runnable whose run method is the periodic sender; AnalyticsManager starts it on the thread
 * field.
 */
public final class AnalyticsLogger implements Runnable {
  /**
   * Static, so one queue client is shared by every instance; each constructor that takes a queue
   * URL replaces it with a fresh holder.
   */
  public static SqsClientHolder queueSender;
  /**
   * Each Enabled flag gates one event type. Until initEnabledEventTypes gets a non-null list,
   * these defaults apply: app start and stop, session, stream, podcast and both advert types are
   * on. Crash, data source errors, page, volume, foreground and background are off.
   */
  public boolean dataSourceErrorEnabled = false;
  public String extraInfo = null;
  /**
   * Set true by run and read on each pass of its loop; the loop keeps going only while it stays
   * true.
   */
  public boolean running = false;
  public boolean sessionStartEnabled = true;
  /**
   * Set by AnalyticsManager.startLogger, which creates and starts a thread only while this is
   * null.
   */
  public Thread thread;
  public Context context;
  public boolean streamErrorEnabled = true;
  public boolean pageDidAppearEnabled = false;
  /**
   * Holds the event fragments not yet sent, concatenated with no separator. StringBuffer's methods
   * are synchronized, so an append from a logging thread cannot interleave with a read or delete
   * by the sender thread within one call. Stays null when the no-argument constructor is used.
   */
  public StringBuffer eventBuffer = null;
  /**
   * Written by AnalyticsManager.logPodcastStart just before it serializes the podcast.start event.
   */
  public String podcastUrl = null;
  public SimpleDateFormat timeFormat;
  public boolean volumeUpEnabled = false;
  public boolean podcastStartEnabled = true;
  public boolean podcastStopEnabled = true;
  public boolean appStopEnabled = true;
  public boolean sessionStopEnabled = true;
  public boolean appStartEnabled = true;
  public boolean streamStopEnabled = true;
  public boolean enterBackgroundEnabled = false;
  public boolean advertDidAppearEnabled = true;
  public boolean streamStartEnabled = true;
  /**
   * appId and appVersion stay null until logAppStart sets them; writeEventHeader writes both into
   * every header.
   */
  public String appId = null;
  public String appVersion = null;
  public boolean enterForegroundEnabled = false;
  public boolean appCrashEnabled = false;
  /**
   * The queue URL given to every SendMessageRequest that update builds.
   */
  public String queueUrl = null;
  public boolean volumeDownEnabled = false;
  public boolean advertClickEnabled = true;
  public boolean pageWillDisappearEnabled = false;

  public AnalyticsLogger() {}

  /**
   * Only this constructor creates the buffer, the time format and the queue client that the log
   * methods and update depend on.
   */
  public AnalyticsLogger(Context context, String queueUrl) {
    this.eventBuffer = new StringBuffer();
    // Uses the default time zone and ASCII digits. Times come out like yyyy-MM-ddTHH:mm:ss.SSS
    // followed by a numeric offset such as +0100.
    this.timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    this.queueUrl = queueUrl;
    queueSender = new SqsClientHolder();
    this.context = context;
  }

  /**
   * Writes the fields common to every event as children of the currently open event tag, so the
   * caller must start that tag first and close it afterwards. Each call stamps the current time
   * through timeFormat and a fresh random UUID, so two events logged in the same millisecond still
   * get distinct eventIds. Serializer exceptions propagate to the calling log method, which
   * catches them.
   */
  public final void writeEventHeader(XmlSerializer serializer, String eventType, String eventCategory) throws IllegalArgumentException, IllegalStateException, IOException {
    serializer.startTag("", "eventType");
    serializer.text(eventType);
    serializer.endTag("", "eventType");
    serializer.startTag("", "eventCategory");
    serializer.text(eventCategory);
    serializer.endTag("", "eventCategory");
    serializer.startTag("", "osName");
    serializer.text("Android");
    serializer.endTag("", "osName");
    serializer.startTag("", "appVersion");
    serializer.text(this.appVersion);
    serializer.endTag("", "appVersion");
    serializer.startTag("", "appId");
    serializer.text(this.appId);
    serializer.endTag("", "appId");
    serializer.startTag("", "time");
    serializer.text(this.timeFormat.format(new Date()));
    serializer.endTag("", "time");
    serializer.startTag("", "eventId");
    serializer.text(UUID.randomUUID().toString());
    serializer.endTag("", "eventId");
    serializer.startTag("", "deviceId");
    serializer.text(DeviceIds.getDeviceId(this.context));
    serializer.endTag("", "deviceId");
  }

  /**
   * Adds device, locale and network details to the open event. Each call reads them fresh from
   * Build, the default locale and time zone, and the audio and telephony services of the stored
   * context. The app.start, app.stop, app.crash and podcast.start events include this block.
   */
  public final void writeDeviceInfo(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
    serializer.startTag("", "deviceManufacturer");
    serializer.text(Build.MANUFACTURER);
    serializer.endTag("", "deviceManufacturer");
    serializer.startTag("", "timezone");
    serializer.text(TimeZone.getDefault().getID());
    serializer.endTag("", "timezone");
    serializer.startTag("", "volume");
    AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
    // Music stream volume as a fraction of its maximum, computed in float so integer division does
    // not cut it to 0 or 1; for example, level 7 of a maximum of 15 gives 0.46666667.
    float volume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    serializer.text(String.valueOf(volume));
    serializer.endTag("", "volume");
    serializer.startTag("", "networkType");
    String text;
    // Every case in which DeviceInfo.isWifi returns false is reported as mobile.
    if (DeviceInfo.isWifi(this.context)) {
      text = "wifi";
    } else {
      text = "mobile";
    }

    serializer.text(text);
    serializer.endTag("", "networkType");
    serializer.startTag("", "carrierMobileCountryCode");
    text = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    // A null from the telephony service becomes an empty string, so the element is still written,
    // with empty text.
    if (text == null) {
      text = "";
    }

    serializer.text(text);
    serializer.endTag("", "carrierMobileCountryCode");
    serializer.startTag("", "carrierMobileNetworkCode");
    // getNetworkOperator returns the registered operator's country code and network code run
    // together as one digit string.
    text = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
    if (text == null) {
      text = "";
    }

    serializer.text(text);
    serializer.endTag("", "carrierMobileNetworkCode");
    serializer.startTag("", "carrierName");
    serializer.text(AndroidHelpers.versionName(this.context));
    serializer.endTag("", "carrierName");
    serializer.startTag("", "localeCountry");
    serializer.text(Locale.getDefault().getCountry());
    serializer.endTag("", "localeCountry");
    serializer.startTag("", "deviceModel");
    serializer.text(Build.MODEL);
    serializer.endTag("", "deviceModel");
    serializer.startTag("", "localeLanguage");
    // getDisplayLanguage gives a readable language name such as English, not a code like en.
    serializer.text(Locale.getDefault().getDisplayLanguage());
    serializer.endTag("", "localeLanguage");
    serializer.startTag("", "osVersion");
    serializer.text(DeviceInfo.getOsVersion());
    serializer.endTag("", "osVersion");
    serializer.startTag("", "carrierISOCountryCode");
    // Filled from the default locale's country, so it matches localeCountry.
    serializer.text(Locale.getDefault().getCountry());
    serializer.endTag("", "carrierISOCountryCode");
  }

  /**
   * The event is serialized into its own StringWriter and appended only after its closing tag is
   * written and flushed, so an exception part way through leaves eventBuffer unchanged. No XML
   * declaration is written because startDocument is never called, which lets fragments sit side by
   * side inside update's events root.
   */
  public final void logAdvertDidAppear(String advertId) {
    if (this.advertDidAppearEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "advert.didAppear", "advert");
        serializer.startTag("", "advertId");
        serializer.text(advertId);
        serializer.endTag("", "advertId");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        // Failures are logged and the event is dropped; the caller never sees the exception.
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Built the same way as logAdvertDidAppear and differs only in the event type and the flag
   * checked.
   */
  public final void logAdvertClick(String advertId) {
    if (this.advertClickEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "advert.click", "advert");
        serializer.startTag("", "advertId");
        serializer.text(advertId);
        serializer.endTag("", "advertId");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Unlike most event types, this one calls update right after appending. The crash and everything
   * buffered before it are sent at once instead of waiting for the next 30-second pass.
   */
  public final void logAppCrash(String crashDescription) {
    if (this.appCrashEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "app.crash", "app");
        this.writeDeviceInfo(serializer);
        serializer.startTag("", "appStartTimeForCrash");
        // Writes the time of this call in milliseconds since the epoch.
        serializer.text(String.valueOf(System.currentTimeMillis()));
        serializer.endTag("", "appStartTimeForCrash");
        serializer.startTag("", "crashDescription");
        serializer.text(crashDescription);
        serializer.endTag("", "crashDescription");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
        this.update();
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Carries only the common header; it is off by default until the type appears in the enabled
   * list.
   */
  public final void logEnterBackground() {
    if (this.enterBackgroundEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "app.enterBackground", "app");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  public final void logEnterForeground() {
    if (this.enterForegroundEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "app.enterForeground", "app");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * The id and version are stored before the flag check, so later events carry them even when
   * app.start itself is disabled. AnalyticsManager.startLogger calls this with the app version and
   * the package name.
   */
  public final void logAppStart(String appVersion, String appId) {
    this.appVersion = appVersion;
    this.appId = appId;
    if (this.appStartEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "app.start", "app");
        this.writeDeviceInfo(serializer);
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Like app.crash, this sends immediately through update, so everything buffered goes out
   * together with the stop event.
   */
  public final void logAppStop() {
    if (this.appStopEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "app.stop", "app");
        this.writeDeviceInfo(serializer);
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
        this.update();
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Off by default. The dataSource argument is written into both dataSourceId and url.
   */
  public final void logDataSourceError(String dataSource, String errorDescription) {
    if (this.dataSourceErrorEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "dataSource.error", "dataSource");
        serializer.startTag("", "dataSourceId");
        serializer.text(dataSource);
        serializer.endTag("", "dataSourceId");
        serializer.startTag("", "url");
        serializer.text(dataSource);
        serializer.endTag("", "url");
        serializer.startTag("", "errorDescription");
        serializer.text(errorDescription);
        serializer.endTag("", "errorDescription");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Each flag is set by a substring test on the whole string, so the list needs no particular
   * separator; app.start must stand alone, so app.startupFailure does not enable it. A null list
   * leaves every flag unchanged.
   */
  public final void initEnabledEventTypes(String types) {
    AppLog.d("ANA initEnabledEventTypes ()");
    if (types != null) {
      AppLog.d("ANA enabledEventTypes: " + types);
      this.appStartEnabled = java.util.regex.Pattern.compile("\\bapp\\.start\\b").matcher(types).find();
      // A plain contains also matches longer names, so a list holding app.stopped would enable
      // app.stop; only app.start is tested with word boundaries.
      this.appStopEnabled = types.contains("app.stop");
      this.appCrashEnabled = types.contains("app.crash");
      types.contains("app.startupFailure");
      this.sessionStartEnabled = types.contains("session.start");
      this.sessionStopEnabled = types.contains("session.stop");
      this.streamStartEnabled = types.contains("stream.start");
      this.streamStopEnabled = types.contains("stream.stop");
      this.streamErrorEnabled = types.contains("stream.error");
      this.podcastStartEnabled = types.contains("podcast.start");
      this.podcastStopEnabled = types.contains("podcast.stop");
      types.contains("config.loadFailure");
      this.dataSourceErrorEnabled = types.contains("dataSource.error");
      this.advertDidAppearEnabled = types.contains("advert.didAppear");
      this.advertClickEnabled = types.contains("advert.click");
      types.contains("advert.play");
      types.contains("social.share");
      this.enterForegroundEnabled = types.contains("app.enterForeground");
      this.enterBackgroundEnabled = types.contains("app.enterBackground");
      this.pageDidAppearEnabled = types.contains("page.didAppear");
      this.pageWillDisappearEnabled = types.contains("page.willDisappear");
      types.contains("location.update");
      this.volumeUpEnabled = types.contains("volume.up");
      this.volumeDownEnabled = types.contains("volume.down");
      types.contains("button.press");
    }

  }

  /**
   * Writes only the page id after the header; off by default.
   */
  public final void logPageWillDisappear(String pageId) {
    if (this.pageWillDisappearEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "page.willDisappear", "page");
        serializer.startTag("", "pageId");
        serializer.text(pageId);
        serializer.endTag("", "pageId");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * On by default; carries only the common header.
   */
  public final void logSessionStart() {
    if (this.sessionStartEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "session.start", "session");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * The duration string is written exactly as given, with no parsing or unit check.
   */
  public final void logSessionStop(String duration) {
    if (this.sessionStopEnabled) {
      XmlSerializer serializer = Xml.newSerializer();
      StringWriter writer = new StringWriter();

      try {
        serializer.setOutput(writer);
        serializer.startTag("", "event");
        this.writeEventHeader(serializer, "session.stop", "session");
        serializer.startTag("", "duration");
        serializer.text(duration);
        serializer.endTag("", "duration");
        serializer.endTag("", "event");
        serializer.flush();
        this.eventBuffer.append(writer.toString());
      } catch (Exception e) {
        AppLog.logError(e, new StringBuilder("Exception: "));
      }

    }
  }

  /**
   * Sends every buffered fragment as one SQS message, then removes what it read. run calls it on
   * the background thread, and logAppCrash and logAppStop call it directly on the caller's thread.
   * With two events buffered, the body is <events
   * version="1"><event>…</event><event>…</event></events>.
   */
  public final void update() {
    AppLog.d("update()");
    String events = this.eventBuffer.toString();
    String message = "<events version=\"1\">" + events + "</events>";
    SendMessageRequest request = new SendMessageRequest(this.queueUrl, message);

    try {
      AppLog.d("ANA events [" + message + "]");
      AppLog.d("ANA Sending...");
      // Any exception from the client is caught and logged as a warning, so neither the caller nor
      // the sender loop stops.
      queueSender.getClient().sendMessage(request);
      AppLog.d("ANA ...sent.");
    } catch (Exception e) {
      AppLog.w("ANA Exception:" + e);
    }

    // The events read above are removed whether or not the send succeeded, so events from a
    // failed send are not sent again; events logged meanwhile stay for the next send.
    this.eventBuffer.delete(0, events.length());
  }

  @Override
  public final void run() {
    this.running = true;

    while (this.running) {
      try {
        // An interrupt only cuts the sleep short; the loop then checks the buffer and carries on
        // as usual.
        Thread.sleep(30000L);
      } catch (InterruptedException e) {
      }

      // The length check skips the network call on passes where nothing was logged.
      if (this.eventBuffer.length() > 0) {
        this.update();
      }
    }

  }
}
