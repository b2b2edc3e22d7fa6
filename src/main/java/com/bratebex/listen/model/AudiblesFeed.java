/*
 * Loads a show's episodes from a JSON array of AudibleItem. It drops premium-only items unless
 * premium is enabled, sorts the rest newest first and groups them by season number. handleHeaders
 * reads the Pagination-* response headers to track the current and next page, which hasNextPage
 * and getNextPage expose. The list getters refill the single shared displayAudibles list and
 * return it, so each call replaces what an earlier caller holds. After parsing, observers receive
 * the season map on success or the exception on failure.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import feed.Feed;

public class AudiblesFeed extends Feed {

	public static final int DEFAULT_SEASON = 1;
	/**
	 * Shared static formatter used by the newest-first sort in parseData.
	 */
	public static final SimpleDateFormat PUBLISHED_AT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Gson gson = new Gson();

	/**
	 * Accumulates across parseData calls; only clear() empties it, so each loaded page appends to
	 * the earlier ones.
	 */
	public ArrayList<AudibleItem> allAudibles = new ArrayList<AudibleItem>();
	/**
	 * Season number to items, emptied and rebuilt from all of allAudibles on each parse.
	 */
	public HashMap<Integer, ArrayList<AudibleItem>> audibles = new HashMap<Integer, ArrayList<AudibleItem>>();
	/**
	 * Shared result list that every getter clears and refills.
	 */
	public ArrayList<AudibleItem> displayAudibles = new ArrayList<AudibleItem>();
	/**
	 * Highest season number seen so far; stays -1 until a parse adds items.
	 */
	public int defaultSeason = -1;
	public ShowItem show = null;
	public boolean loaded = false;

	// Pagination
	private int paginationCount = 0;
	private int paginationCurrent = 0;
	/**
	 * Starting at 1 makes the first handleHeaders set paginationCurrent to 1.
	 */
	private int paginationNext = 1;
	private int paginationPerPage = 0;
	private int paginationTotal = 0;

	/**
	 * Empties only allAudibles; the season map and defaultSeason stay until the next parse.
	 */
	public void clear() {
		allAudibles.clear();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setShow(ShowItem show) {
		this.show = show;
	}

	/**
	 * Season keys in descending order with -1 appended last; for example, keys {1, 3, 2} give [3,
	 * 2, 1, -1].
	 */
	public ArrayList<Integer> getSeasonNumbers() {
		AppLog.d("AUD getSeasonNumbers()");
		ArrayList<Integer> seasons = new ArrayList<Integer>();
		for (Map.Entry<Integer, ArrayList<AudibleItem>> entry : audibles.entrySet()) {
			seasons.add(entry.getKey());
		}
		Collections.sort(seasons, Collections.reverseOrder());
		seasons.add(-1);

		return seasons;
	}

	public ArrayList<AudibleItem> getAudiblesTeasers() {
		AppLog.d("AUD getAudiblesTeasers()");

		ArrayList<AudibleItem> teasers = new ArrayList<AudibleItem>();
		for (AudibleItem item : allAudibles) {
			if (item.isTeaser()) {
				teasers.add(item);
			}
		}

		return teasers;
	}

	public ArrayList<AudibleItem> getAllAudibles() {
		AppLog.d("AUD getAudibles()");

		displayAudibles.clear();
		if (allAudibles != null) {
			displayAudibles.addAll(allAudibles);
		}

		return displayAudibles;
	}

	/**
	 * Keeps items whose station code equals localStationCode (null keeps all), skips the item
	 * whose numeric id matches skipFeature.id, and stops once maxAudibles items are kept. A
	 * maxAudibles of 0 or less is never matched by the size check, so it sets no limit.
	 */
	public ArrayList<AudibleItem> getAudibles(AudibleOnDemandItem skipFeature, int maxAudibles, String localStationCode) {
		AppLog.d("AUD getAudibles()");
		AppLog.d("AUD maxAudibles: " + maxAudibles);
		AppLog.d("AUD stationCode: " + localStationCode);

		displayAudibles.clear();
		if (allAudibles != null) {
			for (AudibleItem audible : allAudibles) {
				if (localStationCode == null || localStationCode.equals(audible.getStationCode())) {
					if (skipFeature == null || !skipFeature.id.equals(String.valueOf(audible.getId()))) {
						displayAudibles.add(audible);
						if (displayAudibles.size() == maxAudibles) {
							break;
						}
					}
				}
			}
		}

		return displayAudibles;
	}

	public void updateAllAudibles() {
		AppLog.d("AUD updateAllAudibles()");
		displayAudibles.clear();
		if (allAudibles != null) {
			displayAudibles.addAll(allAudibles);
		}
	}

	/**
	 * An unknown season gives an empty list. Serial podcasts sort by ascending getPubDate and the
	 * other show types by descending getPubDate. show.type must be non-null, and for podcasts
	 * show.podcastChannel and its episode type must be too.
	 */
	public ArrayList<AudibleItem> getAudiblesBySeason(int season) {
		AppLog.d("AUD getAudiblesBySeason(" + season + ")");

		displayAudibles.clear();
		if (audibles.containsKey(season)) {
			displayAudibles.addAll(audibles.get(season));
		}

		if (show != null) {
			AppLog.d("AUD show.type: " + show.type);
			if (show.type.equals("boxset")) {
				Collections.sort(displayAudibles, boxsetComparator);
			} else if (show.type.equals("listenagain")) {
				Collections.sort(displayAudibles, listenAgainComparator);
			} else if (show.type.equals("podcast")) {
				if (show.podcastChannel.podcastChannelEpisodeType.equals("serial")) {
					Collections.sort(displayAudibles, podcastSerialComparator);
				} else {
					Collections.sort(displayAudibles, podcastEpisodicComparator);
				}
			}
		}

		return displayAudibles;
	}

	public AudibleItem getAudibleById(String id) {
		AppLog.d("AUD getAudibleById(" + id + ")");

		for (AudibleItem audible : allAudibles) {
			// The == test covers both ids being null or the same reference; otherwise equals
			// decides.
			if (audible.id == id || (audible.id != null && id != null && audible.id.equals(id))) {
				return audible;
			}
		}
		return null;
	}

	public AudibleItem getAudibleByEpisodeId(int episodeId) {
		AppLog.d("AUD getAudibleByEpisodeId(" + episodeId + ")");

		if (allAudibles != null) {
			for (AudibleItem audible : allAudibles) {
				if (audible.getId() == episodeId) {
					return audible;
				}
			}
		}

		return null;
	}

	public boolean hasAudibles() {
		return allAudibles != null && allAudibles.size() > 0;
	}

	public int getDefaultSeason() {
		return defaultSeason;
	}

	public boolean hasMultipleSeasons() {
		return audibles.size() > 1;
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void startFeed() {
		// Reset before the fetch starts so isLoaded reads false until parseData runs.
		loaded = false;
		super.startFeed();
	}

	@Override
	public void handleHeaders(Response response) {
		AppLog.d("AUD handleHeaders()");
		// Each header is parsed on its own; a missing or non-numeric value makes parseInt throw,
		// and the field keeps its previous value.
		int i = 0;
		String strCount = response.header("Pagination-Count");
		try {
			i = Integer.parseInt(strCount);
			paginationCount = i;
		} catch (Exception e) {
		}

		// The old "next" becomes the current page before the new next is read. The first response
		// with Pagination-Next 2 gives current 1 and next 2; a last page without that header sets
		// next to 0, so hasNextPage turns false.
		paginationCurrent = paginationNext;

		if (response.header("Pagination-Next") != null) {
			String strNext = response.header("Pagination-Next");
			try {
				i = Integer.parseInt(strNext);
				paginationNext = i;
			} catch (Exception e) {
			}
		} else {
			paginationNext = 0;
		}

		String strPerPage = response.header("Pagination-PerPage");
		try {
			i = Integer.parseInt(strPerPage);
			paginationPerPage = i;
		} catch (Exception e) {
		}

		String strTotal = response.header("Pagination-Total");
		try {
			i = Integer.parseInt(strTotal);
			paginationTotal = i;
		} catch (Exception e) {
		}

		AppLog.d("AUD Headers");
		AppLog.d("AUD paginationCurrent: " + paginationCurrent);
		AppLog.d("AUD paginationNext: " + paginationNext);
	}

	private Comparator<AudibleItem> boxsetComparator = new Comparator<AudibleItem>() {
		public int compare(AudibleItem a1, AudibleItem a2) {
			return (a2.getPubDate().compareTo(a1.getPubDate()));
		}
	};

	private Comparator<AudibleItem> listenAgainComparator = new Comparator<AudibleItem>() {
		public int compare(AudibleItem a1, AudibleItem a2) {
			return (a2.getPubDate().compareTo(a1.getPubDate()));
		}
	};

	private Comparator<AudibleItem> podcastEpisodicComparator = new Comparator<AudibleItem>() {
		public int compare(AudibleItem a1, AudibleItem a2) {
			return (a2.getPubDate().compareTo(a1.getPubDate()));
		}
	};

	/**
	 * Unlike the other three comparators, this one sorts oldest first, so serial episodes play in
	 * order.
	 */
	private Comparator<AudibleItem> podcastSerialComparator = new Comparator<AudibleItem>() {
		public int compare(AudibleItem a1, AudibleItem a2) {
			return (a1.getPubDate().compareTo(a2.getPubDate()));
		}
	};

	public int getNextPage() {
		return paginationNext;
	}

	public boolean hasNextPage() {
		return (paginationNext > paginationCurrent);
	}

	@Override
	public void parseData(InputStream dataStream) {
		AppLog.d("AUD parseData()");
		AppLog.d("AUD url: " + getUrl());

		// Set before parsing, so a failed parse also counts as loaded.
		loaded = true;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(dataStream));
			audibles.clear();

			Type listType = new TypeToken<ArrayList<AudibleItem>>(){}.getType();
			ArrayList<AudibleItem> allItems = gson.fromJson(reader, listType);
			ListenMainApplication app = (ListenMainApplication)MainApplication.instance;
			boolean isPremiumEnabled = app.isPremiumEnabled();

			for(AudibleItem item : allItems) {
				// Premium-only items are kept only when the app has premium enabled.
				if(isPremiumEnabled || !item.isPremiumOnly) {
					allAudibles.add(item);
				}
			}

			Collections.sort(allAudibles, new Comparator<AudibleItem>() {
				public int compare(AudibleItem a1, AudibleItem a2) {
					try {
						// Newest first by publishedAt; if either date fails to parse, the pair
						// compares as equal.
						return PUBLISHED_AT_SDF.parse(a2.publishedAt).compareTo(PUBLISHED_AT_SDF.parse(a1.publishedAt));
					} catch (Exception e) {}
					return 0;
				}
			});

			for (AudibleItem audible : allAudibles) {

				if (show != null) {
					audible.show = show.title;
				}

				// Items without podcast episode data go to season 1.
				int season = audible.podcastEpisode != null ? audible.podcastEpisode.podcastSeasonNumber : DEFAULT_SEASON;
				if (season > defaultSeason) {
					defaultSeason = season;
				}

				// Items are added in the newest-first order, so each season's list starts out
				// sorted newest first.
				ArrayList<AudibleItem> seasonAudibles = audibles.get(season);
				if (seasonAudibles == null) {
					seasonAudibles = new ArrayList<AudibleItem>();
					AppLog.d("AUD Adding season: " + season);
					audibles.put(season, seasonAudibles);
				}

				seasonAudibles.add(audible);
			}

			AppLog.d("AUD allAudibles.size(): " + allAudibles.size());

		} catch (Exception e) {
			// Items added to allAudibles before the failure stay there; observers get the
			// exception instead of the map.
			AppLog.d("AUD Exception: " + e.getMessage());
			setChanged();
			notifyObservers(e);
			return;
		}
		setChanged();
		notifyObservers(audibles);
	}
}
