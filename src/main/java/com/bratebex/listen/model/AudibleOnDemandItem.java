/*
 * Models one playable on-demand audio item: it extends the player's OnDemandItem with show, season
 * and episode, station and expiry data, and turns them into display strings. The publishedAt and
 * expiry strings are parsed with the "yyyy-MM-dd HH:mm:ss" pattern each time they are read, and an
 * expiry of "0000-00-00 00:00:00" counts as no expiry. getInfo joins getPubDate, the isExpired or
 * getExpiryInfo result and getDurationHoursMins into one line. Localized labels come from the
 * running ListenMainApplication instance.
 */
package com.bratebex.listen.model;

import format.ExpiryFormatter;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AudibleOnDemandItem extends OnDemandItem {	
	
	public String type;
	public String smartLink;
	public String publishedAt;
	/**
	 * season and episode use -1 for "not set", and getSeasonEpisodeInfo leaves out a part that is
	 * still -1.
	 */
	public int season = -1;
	public int episode = -1;
	public String show;
	public String handle;
	/**
	 * Expected as "yyyy-MM-dd HH:mm:ss"; null or "0000-00-00 00:00:00" means the item never
	 * expires.
	 */
	public String expiry;
	public String stationCode;
	public String stationNielsenVcid;
	public String wideImageUrl;
	public int order = -1;
	public int typeId;
	public boolean isDownloadable;
	public boolean isPremiumOnly;
	/**
	 * Duration in seconds: getDurationMs multiplies by 1000 and getDurationHoursMins divides by
	 * 60.
	 */
	public int duration = 0;
	
	@Override
	public Object clone() {	
		// Builds a fresh instance and copies fields one by one instead of calling super.clone, so
		// a field added to this class or its parent is lost in copies unless it is also copied
		// here; reference fields are shared, not deep-copied.
		AudibleOnDemandItem audibleItem = new AudibleOnDemandItem();
		
		// set this items attributes onto new item
		audibleItem.id = this.id;
		audibleItem.title = this.title;
		audibleItem.description = this.description;
		audibleItem.hqUrl = this.hqUrl;
		audibleItem.lqUrl = this.lqUrl;
		audibleItem.imageUrl = this.imageUrl;
		audibleItem.mimeType = this.mimeType;	
		audibleItem.remoteUrlForChromecast = this.remoteUrlForChromecast;
		audibleItem.chromecastCustomData = this.chromecastCustomData;
		audibleItem.chromecastCustomMetadata = this.chromecastCustomMetadata;
		audibleItem.expiry = this.expiry;
		audibleItem.publishedAt = this.publishedAt;
		audibleItem.duration = this.duration;

		audibleItem.type = this.type;
		audibleItem.typeId = this.typeId;
		audibleItem.smartLink = this.smartLink;
		audibleItem.season = this.season;
		audibleItem.episode = this.episode;
		audibleItem.show = this.show;
		audibleItem.handle = this.handle;
		audibleItem.stationCode = this.stationCode;
		audibleItem.wideImageUrl = this.wideImageUrl;
		audibleItem.order = this.order;
		audibleItem.stationNielsenVcid = this.stationNielsenVcid;
		audibleItem.isDownloadable = this.isDownloadable;
		audibleItem.isPremiumOnly = this.isPremiumOnly;
		
		return audibleItem;
	}	

	public String getTitle() {
		return ((title != null) ? title : "");
	}

	public int getDuration() {
		return duration;
	}

	public int getDurationMs() {
		return(duration*1000);
	}

	/**
	 * For example, type "podcast_episode" and id "42" give "podcast_episode:42"; a null type gives
	 * "null:42".
	 */
	public String getAnalyticsId() {
		return (type + ":" + id);
	}	
	
	/**
	 * "boxset_episode" maps to "boxset", "listenagain" to "listenagain_show", and any other type
	 * to "podcast"; type must be non-null.
	 */
	public String getShowType() {
		return ((type.equals("boxset_episode")) ? "boxset" : ((type.equals("listenagain")) ? "listenagain_show" : "podcast"));
	}
	
	/**
	 * "podcast_episode" maps to "podcast", "boxset_episode" to "box set", and anything else to
	 * "listen again"; type must be non-null.
	 */
	public String getCategory() {
		return ((type.equals("podcast_episode")) ? "podcast" : ((type.equals("boxset_episode")) ? "box set" : "listen again"));
	}
	
	public String getShow() {
		return ((show != null) ? show : "");
	}
	
	public String getHandle() {
		return ((handle != null) ? handle : "");
	}
	
	public String getSmartLink() {
		return ((smartLink != null) ? smartLink : "");
	}	

	public static String getFormattedDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.get(Calendar.DATE);
		
	    // Day without padding and short month name in the default locale, so 5 March prints as "5
	    // Mar".
	    return new SimpleDateFormat("d MMM").format(date);
	}	

	/**
	 * Seconds under a full minute are dropped, and a duration under 60 gives an empty string. For
	 * example, 3720 s gives 62 minutes, so 1 hour and 2 minutes, which prints as "1 " plus the
	 * time_hour label, then " 2 " plus the time_minutes label.
	 */
	public String getDurationHoursMins() {
		ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

		StringBuilder strBuilder = new StringBuilder();
		
		int minutes = duration/60;
		
		// Calculate the hours
		int hours = minutes/60;
		
		// Calculate the minutes
		minutes = minutes%60;
		
		if (hours>0) {
			strBuilder.append(hours);
			strBuilder.append(" ");
			if (hours == 1) {
				strBuilder.append(app.getLocalizedString("time_hour"));
			} else {
				strBuilder.append(app.getLocalizedString("time_hours"));
			}
		}

		if (minutes>0) {
			// Adds the separating space only when an hours part was already written.
			if (strBuilder.length()>0) {
				strBuilder.append(" ");
			}
			strBuilder.append(minutes);
			strBuilder.append(" ");
			if (minutes == 1) {
				strBuilder.append(app.getLocalizedString("time_minute"));
			} else {
				strBuilder.append(app.getLocalizedString("time_minutes"));
			}
		} 
 		
		return strBuilder.toString();
	}
	
	/**
	 * The season part shows only for a set season on a serial podcast show. Season 2 and episode 5
	 * give "<seasonText> 2 • <episodeText> 5". With season set but episode -1, the result ends in
	 * " • ".
	 */
	public String getSeasonEpisodeInfo(String seasonText, String episodeText, ShowItem show) {
		StringBuilder strBuilder = new StringBuilder();
		
		if (season != -1 && show != null && show.isSerialPodcast()) {
			strBuilder.append(seasonText);
			strBuilder.append(" ");
			strBuilder.append(season);
			strBuilder.append(" • ");
		}
		
		if (episode != -1) {
			strBuilder.append(episodeText);
			strBuilder.append(" ");
			strBuilder.append(episode);
		}
 		
		return strBuilder.toString();
	}	
	
	/**
	 * An expired item shows only the date and the expired label, with no duration. Otherwise the
	 * expiry part is optional and the duration always follows. If the date can't be parsed, the
	 * string starts with " • ".
	 */
	public String getInfo() {
		StringBuilder strBuilder = new StringBuilder();
		String pubDate = getPubDate();
		if (pubDate != null) {
			strBuilder.append(pubDate);
		}
		
		ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
		if(isExpired()){
			strBuilder.append(" • ");
			strBuilder.append(app.getLocalizedString("later_expired"));
		} else {
			String expiryInfo = getExpiryInfo();
			if(expiryInfo != null) {
				strBuilder.append(" • ");
				strBuilder.append(app.getLocalizedString("later_expires_in"));
				strBuilder.append(" ");
				strBuilder.append(expiryInfo);
			}
			
			strBuilder.append(" • ");
			strBuilder.append(getDurationHoursMins());
		}

		return strBuilder.toString();
	}
	
	/**
	 * Returns null when publishedAt is null or doesn't match the pattern; the parse exception is
	 * swallowed.
	 */
	public String getPubDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		try {
			Date pubDate = sdf.parse(publishedAt);				
			return getFormattedDate(pubDate);			
		} catch (Exception e) {}	
		
		return null;
	}
	
	/**
	 * Epoch milliseconds read in the default time zone, or 0 when publishedAt is missing or
	 * unparseable.
	 */
	public long getPubDateMs() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		try {
			Date pubDate = sdf.parse(publishedAt);				
			return pubDate.getTime();			
		} catch (Exception e) {}	
		
		return 0;
	}
	
	/**
	 * A missing, zero or unparseable expiry falls back to the current time.
	 */
	public Date getExpiryDate() {	
		if (expiry != null && !expiry.equals("0000-00-00 00:00:00")) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date expiryDate = df.parse(expiry);
				return expiryDate;
			} catch (Exception e) {}
		}
		
		return new Date();
	}
	
	/**
	 * Returns null when there is no expiry or parsing fails; otherwise returns ExpiryFormatter's
	 * text for the expiry's epoch milliseconds.
	 */
	public String getExpiryInfo() {
		String result = null;
		if(hasExpiry()) {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date expiryDate = df.parse(expiry);
				result = ExpiryFormatter.format(expiryDate.getTime());
			} catch (Exception e) {}
		}
		return result;
	}	
	
	public boolean hasExpiry() {
		return (expiry != null && !expiry.equals("0000-00-00 00:00:00"));
	}
	
	/**
	 * True only when a real, parseable expiry lies strictly before now; parse failures count as
	 * not expired.
	 */
	public boolean isExpired() {
		if (expiry != null && !expiry.equals("0000-00-00 00:00:00")) {
			Date now = new Date();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date expiryDate = df.parse(expiry);
			    if (expiryDate.before(now)) {
					return true;
				}
			} catch (Exception e) {}
		}
		return false;
	}
	
	/**
	 * type must be non-null whenever isPremiumOnly is true.
	 */
	public boolean isPremiumBoxSet() {
		return (isPremiumOnly && type.equals("boxset_episode"));
	}
	
	@Override
	public String toString() {
		return "AudibleOnDemandItem{" +
				"id='" + id + '\'' +
				", title='" + title + '\'' +
				", type='" + type + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", wideImageUrl='" + wideImageUrl + '\'' +
				'}';
	}
}
