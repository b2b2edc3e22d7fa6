/*
 * Holds one advert read from a JSON object and carries it between screens as a Parcelable. The
 * JSON constructor copies each present key into a public string or nested object, and builds the
 * time window, the tracking events and the companion through their own JSON constructors.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. isWithinTime
 * checks whether the current local time of day falls inside an advert's time window.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** POJO class for an advert. */
public class AimAdvert implements Parcelable {

    public AimAdvertCompanion companion;
    public ArrayList<AimAdvertTrackingEvent> trackingEvents;
    public String title;
    public String id;
    /**
     * Kept as text; nothing here parses these dates.
     */
    public String startDate;
    public String endDate;
    public AimAdvertTime time;
    public String days;
    public String imageUrl;
    public String linkUrl;
    public String videoUrl;
    public String audioUrl;
    /**
     * Seconds as text; the advert screen parses it as an integer and uses 30 when it is absent.
     */
    public String displayTime;
    public String minimumAdGap;
    public String dailyThrottle;

    public AimAdvert() {
    }

    /** Populate object from JSON. */
    public AimAdvert(JSONObject advertJson) {
        // Keys are read in a fixed order. A value that cannot be read as the requested type
        // throws, and the catch keeps every field set before it while the rest stay null.
        try {
            if (advertJson.has("title")) title = advertJson.getString("title");
            if (advertJson.has("id")) id = advertJson.getString("id");
            if (advertJson.has("startDate")) startDate = advertJson.getString("startDate");
            if (advertJson.has("endDate")) endDate = advertJson.getString("endDate");
            if (advertJson.has("time"))
                time = new AimAdvertTime(advertJson.getJSONObject("time"));
            if (advertJson.has("days")) days = advertJson.getString("days");
            if (advertJson.has("imageUrl")) imageUrl = advertJson.getString("imageUrl");
            if (advertJson.has("linkUrl")) linkUrl = advertJson.getString("linkUrl");
            if (advertJson.has("videoUrl")) videoUrl = advertJson.getString("videoUrl");
            if (advertJson.has("audioUrl")) audioUrl = advertJson.getString("audioUrl");
            if (advertJson.has("displayTime")) displayTime = advertJson.getString("displayTime");
            if (advertJson.has("minimumAdGap")) minimumAdGap = advertJson.getString("minimumAdGap");
            if (advertJson.has("dailyThrottle")) dailyThrottle =
                    advertJson.getString("dailyThrottle");
            if (advertJson.has("trackingEvents")) {
                final JSONArray trackingEventsJson = advertJson.getJSONArray("trackingEvents");
                trackingEvents = new ArrayList<AimAdvertTrackingEvent>();
                // An empty array gives an empty list, and an absent key leaves the field null.
                for (int te = 0; te < trackingEventsJson.length(); te++)
                    trackingEvents
                            .add(new AimAdvertTrackingEvent(trackingEventsJson.getJSONObject(te)));
            }
            if (advertJson.has("companion"))
                companion = new AimAdvertCompanion(advertJson.getJSONObject("companion"));

        } catch (Exception e) {
            // Failed to populate advertisement, keep what was parsed so far
        }
    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The write order must match the read order of the Parcel constructor exactly, or every
        // later field is read into the wrong slot.
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeParcelable(time, flags);
        dest.writeString(days);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(videoUrl);
        dest.writeString(audioUrl);
        dest.writeString(displayTime);
        dest.writeString(minimumAdGap);
        dest.writeString(dailyThrottle);
        // Each event is stored through its own writeToParcel, and a null list is written so that
        // it reads back as empty.
        dest.writeList(trackingEvents);
        dest.writeParcelable(companion, flags);
    }

    @Override
    public String toString() {
        return "AimAdvert{" +
                "title='" + title + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    // CHECKER

    public static boolean isWithinTime(final AimAdvertTime advertTime) {
        // The bounds are compared as HHmm integers. For example "09:30" becomes 930 and "18:00"
        // becomes 1800, so at 14:05 the value 1405 lies inside and the result is true. Both ends
        // are inclusive. A null time, a missing bound or non-numeric text throws and gives false.
        boolean active = false;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.UK);
            final int startTime = Integer.valueOf(advertTime.start.replace(":", ""));
            final int endTime = Integer.valueOf(advertTime.end.replace(":", ""));
            final Date now = new Date();
            // The current time is formatted in the device's default time zone.
            final int currentTime = Integer.valueOf(sdf.format(now));
            if (currentTime >= startTime && currentTime <= endTime) active = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return active;
    }

    // Constructor for Parcels
    public AimAdvert(final Parcel source) {
        title = source.readString();
        id = source.readString();
        startDate = source.readString();
        endDate = source.readString();
        // Nested parcelables need their class loader to be found again when the advert is rebuilt.
        time = source.readParcelable(AimAdvertTime.class.getClassLoader());
        days = source.readString();
        imageUrl = source.readString();
        linkUrl = source.readString();
        videoUrl = source.readString();
        audioUrl = source.readString();
        displayTime = source.readString();
        minimumAdGap = source.readString();
        dailyThrottle = source.readString();
        // The list is created before reading, so after unparcelling it is never null, even if it
        // was null when written.
        trackingEvents = new ArrayList<AimAdvertTrackingEvent>();
        source.readList(trackingEvents, AimAdvertTrackingEvent.class.getClassLoader());
        companion = source.readParcelable(AimAdvertCompanion.class.getClassLoader());
    }

    /**
     * Used by getParcelable and readList to rebuild adverts from a Parcel.
     */
    public static final Parcelable.Creator<AimAdvert> CREATOR =
            new Parcelable.Creator<AimAdvert>() {
                @Override
                public AimAdvert createFromParcel(Parcel source) {
                    return new AimAdvert(source);
                }

                @Override
                public AimAdvert[] newArray(int size) {
                    return new AimAdvert[size];
                }
            };
}
