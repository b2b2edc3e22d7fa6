/*
 * Holds one episode's fields and converts them for the rest of the app. The getters turn the
 * stored strings and ints into the forms callers ask for. getCategory and getAnalyticsId build
 * labels from type and id, and toAudibleOnDemandItem copies the fields into the on-demand item
 * that the local lists store.
 */
package com.bratebex.listen.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One episode as the episode lists, search and the listening service return it. type is
 * "listenagain", "boxset_episode" or "podcast_episode"; showId is the ShowItem id.
 */
public class AudibleItem {
    public String id;
    public String type;
    public int typeId;
    public String title;
    public String description;
    public String hqUrl;
    public String lqUrl;
    public String imageUrl;
    public String wideImageUrl;
    public String mimeType;
    public String smartLink;
    public String handle;
    public String publishedAt;
    public String expiry;
    public int duration;
    public String stationCode;
    public int showId;
    public String show;
    public boolean isPremiumOnly;
    public boolean isTeaser;
    public boolean isDownloadable;
    /**
     * Null when the episode has no season or episode numbers; toAudibleOnDemandItem then leaves
     * those fields untouched.
     */
    public PodcastEpisode podcastEpisode;

    public static class PodcastEpisode {
        public int podcastSeasonNumber;
        public int podcastEpisodeNumber;
    }

    /**
     * id is kept as text; Integer.parseInt throws NumberFormatException when it is not a plain
     * decimal number.
     */
    public int getId() {
        return Integer.parseInt(id);
    }

    public boolean isTeaser() {
        return isTeaser;
    }

    public String getStationCode() {
        return stationCode;
    }

    /**
     * An unset showId is the int default 0 and comes back as "0".
     */
    public String getShowId() {
        return String.valueOf(showId);
    }

    /**
     * publishedAt as a Date in the device time zone, or null when it is missing or unparseable.
     */
    public Date getPubDate() {
        // A fresh formatter on each call means no formatter state is shared between threads. parse
        // reads the pattern from the start of the text and ignores anything after it, so trailing
        // fractional seconds or a zone suffix are dropped rather than rejected.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(publishedAt);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAnalyticsId() {
        // For example, type "podcast_episode" with id "42" gives "podcast_episode:42".
        return (type + ":" + id);
    }

    public String getCategory() {
        // Only the two exact type strings get their own labels; "listenagain" and any other value
        // fall through to "listen again". type must be set, since equals is called on it.
        return ((type.equals("podcast_episode")) ? "podcast" : ((type.equals("boxset_episode")) ? "box set" : "listen again"));
    }

    /**
     * Copies field by field. showId, isTeaser and podcastEpisode itself are not carried over, and
     * season and episode keep whatever the new item starts with when podcastEpisode is null.
     */
    public AudibleOnDemandItem toAudibleOnDemandItem() {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = id;
        item.title = title;
        item.description = description;
        item.hqUrl = hqUrl;
        item.lqUrl = lqUrl;
        item.imageUrl = imageUrl;
        item.mimeType = mimeType;
        item.type = type;
        item.typeId = typeId;
        item.smartLink = smartLink;
        item.handle = handle;
        item.publishedAt = publishedAt;
        item.expiry = expiry;
        item.duration = duration;
        item.show = show;
        item.stationCode = stationCode;
        item.wideImageUrl = wideImageUrl;
        item.isPremiumOnly = isPremiumOnly;
        item.isDownloadable = isDownloadable;
        if (podcastEpisode != null) {
            item.season = podcastEpisode.podcastSeasonNumber;
            item.episode = podcastEpisode.podcastEpisodeNumber;
        }
        return item;
    }

    @Override
    public String toString() {
        return "AudibleItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
