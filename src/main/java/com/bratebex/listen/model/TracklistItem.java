/*
 * Holds one tracklist entry's now-playing fields and turns its times into display text. The date
 * helpers parse the stored nowPlayingTime string with a caller-supplied SimpleDateFormat and fall
 * back to the current time or the raw string when parsing fails. getStartHoursMinsSecs renders the
 * start offset as a clock value. Equality and hashing depend on track and artist alone.
 */
package com.bratebex.listen.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class TracklistItem {

	public int nowPlayingTrackId;
	public String nowPlayingTrack;
	public String nowPlayingArtist;
	public String nowPlayingTime;
	public int nowPlayingDuration;
	public String nowPlayingSmallImage;				// url of small image

	public long startPositionMs = 0;                // ms
	public long endPositionMs = 0;                  // ms
	public String liveStartTime = null;

	/**
	 * Any failure returns the current time instead of null, including a null nowPlayingTime or a
	 * null format, because the NullPointerException is caught too.
	 */
	public Date getNowPlayingDate(SimpleDateFormat dateFormat) {
		try {
			return dateFormat.parse(nowPlayingTime);
		}
		catch (Exception e) {
			return new Date();
		}
	}

	/**
	 * When parsing or formatting fails, the unparsed nowPlayingTime string is returned unchanged,
	 * so the display may mix formats.
	 */
	public String getNowPlayingDateText(SimpleDateFormat dateFormat, SimpleDateFormat displayFormat) {
		try {
			return displayFormat.format(dateFormat.parse(nowPlayingTime));
		}
		catch (Exception e) {
			return nowPlayingTime;
		}
	}

	/**
	 * Parse failures never reach this catch, because getNowPlayingDate already swallows them and
	 * returns now. A bad time string therefore shows the current time minus the offset; an
	 * offsetMillis of 60000 shows one minute earlier.
	 */
	public String getNowPlayingTime(SimpleDateFormat dateFormat, SimpleDateFormat displayFormat, long offsetMillis) {
		try {
			Date date = getNowPlayingDate(dateFormat);
			Date offsetDate = new Date(date.getTime() - offsetMillis);
			return displayFormat.format(offsetDate);
		}
		catch (Exception e) {
			return nowPlayingTime;
		}
	}

    /**
     * liveStartTime takes precedence over the millisecond offset when it is set.
     */
    public String getStartHoursMinsSecs() {
        if (liveStartTime != null) {
            return liveStartTime;
        }

        // For example, 3725000 ms gives 5 seconds, 2 minutes and 1 hour, so the result is
        // "1:02:05". 125000 ms gives "02:05". Hours wrap at 24, so 25 hours shows as "1:…".
        int seconds = (int) (startPositionMs / 1000) % 60;
        int minutes = (int) ((startPositionMs / (1000 * 60)) % 60);
        int hours = (int) ((startPositionMs / (1000 * 60 * 60)) % 24);
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TracklistItem that = (TracklistItem) o;
		// Id, time and duration are ignored, so two plays of the same track by the same artist
		// compare equal; hashCode uses the same two fields to stay consistent.
		return Objects.equals(nowPlayingTrack, that.nowPlayingTrack)
				&& Objects.equals(nowPlayingArtist, that.nowPlayingArtist);
	}

	@Override
	public int hashCode() {
		return Objects.hash(nowPlayingTrack, nowPlayingArtist);
	}

	@Override
	public String toString() {
		return "TracklistItem{" +
				"nowPlayingTrack='" + nowPlayingTrack + '\'' +
				", nowPlayingArtist='" + nowPlayingArtist + '\'' +
				", nowPlayingTime='" + nowPlayingTime + '\'' +
				", nowPlayingDuration=" + nowPlayingDuration +
				'}';
	}
}
