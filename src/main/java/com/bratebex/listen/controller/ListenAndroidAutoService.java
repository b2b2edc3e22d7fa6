/*
 * Serves the Android Auto browse tree and playback from the Listen application's state.
 * loadDirectoryContent builds the root, stations, shows and per-show episode lists, keeping each
 * playable item's metadata under its media id. A show's episodes come from episodesFeed, which
 * restarts when a different show is browsed and, once it reports, runs the framework's pending
 * operations. onPlayFromMediaId splits a "trackId|directoryId" id, loads that directory as the
 * queue and hands the track id to skipToTrack. skipToTrack either switches the live station or
 * builds an on-demand track, then plays from the queue. The title, artist and art getters read the
 * current station, the now-playing item or the on-demand item.
 */
package com.bratebex.listen.controller;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudiblesFeed;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.androidauto.AimAndroidAutoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiUrls;
import mediasession.MediaSessionHolder;
import metadata.MetadataFactory;
import util.ValuePair;

/**
 * The app's Android Auto service. The root holds the stations of the init feed and the shows;
 * a show holds its episodes, loaded on first request. A played item's directory becomes the
 * queue, and items play through the application's own player calls. Media ids of playable items
 * are "trackId|directoryId".
 */
public class ListenAndroidAutoService extends AimAndroidAutoService<StationItem, AudibleItem> {
    /**
     * Media id of the stations folder; as the queue's parent id it also makes skipToTrack treat
     * ids as station ids.
     */
    public static final String STATIONS = "stations";
    /**
     * Media id of the shows folder; a single show's folder is "shows/<show id>".
     */
    public static final String SHOWS = "shows";

    /**
     * Holds the episodes of one show at a time and is reused when another show is browsed.
     */
    public final AudiblesFeed episodesFeed = new AudiblesFeed();

    @Override
    public void onFrameworkStarted() {
        appInitialised();
    }

    @Override
    public boolean isFrameworkReady() {
        // Becomes true when the application's start-up chain ends in startupDone.
        return app.initialized;
    }

    /** The station's name, and the song now playing or else the station's description, as the play bar shows them. */
    @Override
    public ValuePair<String, String> getStreamTitleAndArtist() {
        final ListenMainApplication listenApp = (ListenMainApplication) app;
        if (listenApp.currentStation == null) {
            // No station chosen yet, so there is nothing to show.
            return null;
        }
        final NowPlayingItem nowPlaying = listenApp.getNowPlayingItem();
        // Track info from the now-playing item wins; with no item or no track info, the station
        // description is shown instead.
        final String line2 = nowPlaying != null && nowPlaying.getTrackInfo() != null ? nowPlaying.getTrackInfo() : listenApp.currentStation.getDescription();
        return new ValuePair<>(listenApp.getStationDisplayName(), line2);
    }

    @Override
    public String getStreamArtUri() {
        final ListenMainApplication listenApp = (ListenMainApplication) app;
        final NowPlayingItem nowPlaying = listenApp.getNowPlayingItem();
        // The now-playing event image is preferred over the station's hero image.
        if (nowPlaying != null && nowPlaying.eventImageUrlSmall != null) {
            return nowPlaying.eventImageUrlSmall;
        }
        return listenApp.currentStation != null ? listenApp.currentStation.getHeroUrl() : null;
    }

    @Override
    public ValuePair<String, String> getOnDemandTitleAndArtist() {
        return app.onDemandItem == null ? null : new ValuePair<>(app.onDemandItem.title, app.onDemandItem.description);
    }

    @Override
    public String getOnDemandArtUri() {
        return app.onDemandItem == null ? null : app.onDemandItem.imageUrl;
    }

    /** Plays the queue's item: a station as the play bar changes station, an episode as a show page plays one. */
    @Override
    public void skipToTrack(final String playTrackId) {
        final ListenMainApplication listenApp = (ListenMainApplication) app;
        // The queue's parent id tells station ids from episode ids.
        if (STATIONS.equals(queue.parentId)) {
            final StationItem station = listenApp.initFeed.getStation(playTrackId);
            // An id the init feed lacks leaves playback unchanged.
            if (station == null) {
                return;
            }
            StationManager.getInstance().setCurrentStation(station);
            // Drops the previous station's now-playing item so it is not shown under the new
            // station.
            listenApp.nowPlayingFeed.clearItem();
            // Only the live station is remembered as last played, as the play bar's changeStation does
            listenApp.prefs.putString("lastPlayedStationId", station.getId());
            listenApp.prefs.remove("lastPlayedOd");
            listenApp.prefs.commit();
            listenApp.clearPlayerState();
            // On-demand state is cleared because ListenMainApplication.startPlayback sets up the
            // station stream only while the playlist is empty.
            listenApp.onDemandPlaylist.clear();
            listenApp.playlistIndex = 0;
            listenApp.resetPlayback();
            // No stream is set up for the new station yet, so startPlayback sets it up
            listenApp.streamUrl = null;
            listenApp.refreshNowPlaying();
        } else {
            // Only episodes of the show last loaded into episodesFeed can be found.
            final AudibleItem audible = episodesFeed.getAudibleById(playTrackId);
            if (audible == null) {
                return;
            }
            // The episode becomes the whole on-demand playlist.
            listenApp.createOnDemandTrack(audible.toAudibleOnDemandItem());
        }
        // Both branches end by playing through the framework's queue request.
        playRequestFromQueue();
    }

    /** The directory's items; a show's episodes are not ready until its feed has loaded them. */
    @Override
    public ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> loadDirectoryContent(final String directoryId) {
        final ListenMainApplication listenApp = (ListenMainApplication) app;
        final ArrayList<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // Created on first use, since playable() stores every playable item's metadata here.
        if (metadataCache == null) {
            metadataCache = new HashMap<>();
        }
        if (STATIONS.equals(directoryId)) {
            for (final StationItem station : listenApp.initFeed.stations) {
                // Station media ids look like "<station id>|stations", which onPlayFromMediaId
                // later splits on '|'.
                items.add(playable(station.getId() + "|" + directoryId, station.getDescription(), station.getLogoUrl(), station.getRootAttribute("name")));
            }
        } else if (SHOWS.equals(directoryId)) {
            for (final ShowItem show : listenApp.showsFeed.getShows()) {
                // Shows are browsable folders, not playable items; their ids lead to the per-show
                // branch below.
                items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(SHOWS + "/" + show.id)
                        .setTitle(show.getTitle()).setSubtitle(show.getDescription()).build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
        } else if (directoryId.startsWith(SHOWS + "/")) {
            final ShowItem show = listenApp.showsFeed.getShowItem(directoryId.substring(SHOWS.length() + 1));
            if (show != null) {
                // Reference comparison: the feed is reset only when a different show object is
                // browsed, so revisiting the same show reuses its loaded episodes.
                if (episodesFeed.show != show) {
                    episodesFeed.stopFeed();
                    episodesFeed.clear();
                    episodesFeed.setShow(show);
                    // Drops the previous show's observer so only one callback runs per load.
                    episodesFeed.deleteObservers();
                    // When the feed reports, the framework retries the requests answered as
                    // pending below.
                    episodesFeed.addObserver((observable, data) -> executePendingOperations());
                    episodesFeed.setUrl(ApiUrls.showItemUrl(show));
                    episodesFeed.startFeed();
                }
                if (!episodesFeed.isLoaded()) {
                    // true marks the answer as pending, with no list.
                    return new ValuePair<>(true, null);
                }
                for (final AudibleItem audible : episodesFeed.getAllAudibles()) {
                    items.add(playable(audible.id + "|" + directoryId, audible.description, audible.imageUrl, audible.title));
                }
            }
        } else {
            // Any other id, the root's included, yields the two top folders, titled from the
            // localisation table.
            items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(STATIONS)
                    .setTitle(listenApp.getLocalizedString("main_navbar_stations")).build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(SHOWS)
                    .setTitle(listenApp.getLocalizedString("main_navbar_shows")).build(), MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        }
        return new ValuePair<>(false, items);
    }

    private MediaBrowserCompat.MediaItem playable(final String mediaId, final String artist, final String artUri, final String title) {
        final MediaMetadataCompat metadata = MetadataFactory.create(mediaId, artist, artUri, title, -1L);
        // Each playable item's metadata is kept under its media id.
        metadataCache.put(mediaId, metadata);
        return new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /** The item's directory becomes the queue, then the item plays. */
    @Override
    public void onPlayFromMediaId(final Bundle extras, final String playTrackId) {
        // The pipe is escaped because split takes a regex. "abc|stations" gives ["abc",
        // "stations"]; an id with no pipe, or with more than one, is ignored.
        final String[] ids = playTrackId.split("\\|");
        if (ids.length != 2) {
            return;
        }
        final ValuePair<Boolean, List<MediaBrowserCompat.MediaItem>> directory = loadDirectoryContent(ids[1]);
        // Episodes not loaded yet: the play request is dropped rather than queued.
        if (directory.first) {
            return;
        }
        final ArrayList<MediaSessionCompat.QueueItem> queueItems = new ArrayList<>();
        int index = -1;
        for (final MediaBrowserCompat.MediaItem item : directory.second) {
            // Queue ids are positions 0, 1, 2 and so on, so the requested item's position becomes
            // the queue index.
            if (playTrackId.equals(item.getMediaId())) {
                index = queueItems.size();
            }
            queueItems.add(new MediaSessionCompat.QueueItem(item.getDescription(), queueItems.size()));
        }
        // The item is no longer in its folder, so nothing plays.
        if (index < 0) {
            return;
        }
        // The queue must be set first, because skipToTrack reads queue.parentId to decide whether
        // ids[0] is a station or an episode.
        preLoadQueue(ids[1], queueItems);
        queueIndex = index;
        skipToTrack(ids[0]);
    }

    /** The session's queue follows the queue whose item the playback state names. */
    @Override
    public void refreshCustomState() {
        // Pushes the current queue's items to the shared media session.
        MediaSessionHolder.getInstance(this).session.setQueue(queue.items);
    }
}
