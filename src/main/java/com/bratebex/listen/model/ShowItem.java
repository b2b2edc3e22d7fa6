/*
 * Plain data holder that Gson fills from the shows JSON, with a few derived checks over its nested
 * parts.
 */
package com.bratebex.listen.model;

/**
 * One show of the shows feed: a listen-again show, a box set or a podcast channel. type is
 * "listenagain", "boxset" or "podcast", and the matching part (listenAgainShow, boxSet or
 * podcastChannel) holds the id its episode list is fetched by.
 */
public class ShowItem {
    public int id;
    public String type;
    public String title;
    public String description;
    public String imageUrl;
    public String appUrl;
    public String shuttleUrl;
    public int stationId;
    public boolean isPremiumOnly;
    public boolean isHighlighted;
    public ListenAgainShow listenAgainShow;
    public BoxSetItem boxSet;
    public PodcastChannel podcastChannel;

    public static class ListenAgainShow {
        public int showId;
    }

    public static class PodcastChannel {
        public int podcastChannelId;
        public String podcastChannelEpisodeType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSerialPodcast() {
        // True only for a podcast channel whose episode type is exactly "serial". A show with no
        // podcastChannel part is never serial.
        return podcastChannel != null && "serial".equals(podcastChannel.podcastChannelEpisodeType);
    }

    public boolean isAdultsOnly() {
        // Reads the box set's adults-only flag, and is false when the show has no box-set part.
        return boxSet != null && boxSet.boxSetAdultsOnly;
    }

    public String getAnalyticsType() {
        // Maps "listenagain" to "listenagain_show" and passes any other type through unchanged,
        // null included. SubscriptionsManager sends this value when a show is followed.
        return "listenagain".equals(type) ? "listenagain_show" : type;
    }

    @Override
    public String toString() {
        return "ShowItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
