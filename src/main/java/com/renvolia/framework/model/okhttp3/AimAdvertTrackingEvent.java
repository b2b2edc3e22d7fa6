/*
 * Holds one tracking event, a URL and a type as text, filled from a JSON object. It is parcelled
 * inside the lists of AimAdvert and AimAdvertCompanion. Those lists are written with writeList,
 * which stores each element through this class's writeToParcel, and read back through the creator
 * below.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** POJO class for an advert tracking event. */
public class AimAdvertTrackingEvent implements Parcelable {

    public String url;
    public String type;

    public AimAdvertTrackingEvent() {
    }

    /** Populate object from JSON. */
    public AimAdvertTrackingEvent(JSONObject advertJson) {
        // A missing key leaves that field null, and a value that cannot be read stops parsing with
        // the earlier field kept.
        try {
            if (advertJson.has("url")) url = advertJson.getString("url");
            if (advertJson.has("type")) type = advertJson.getString("type");
        } catch (Exception e) {
            // Failed to populate tracking event
        }
    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // URL is written before type, matching the read order of the Parcel constructor.
        dest.writeString(url);
        dest.writeString(type);
    }

    @Override
    public String toString() {
        return "AimAdvertTrackingEvent{" +
                "url='" + url + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    // Constructor for Parcels
    public AimAdvertTrackingEvent(final Parcel source) {
        url = source.readString();
        type = source.readString();
    }

    /**
     * readList uses this creator, found through the class loader passed by the owning advert or
     * companion, to rebuild each event.
     */
    public static final Parcelable.Creator<AimAdvertTrackingEvent> CREATOR =
            new Parcelable.Creator<AimAdvertTrackingEvent>() {
                @Override
                public AimAdvertTrackingEvent createFromParcel(Parcel source) {
                    return new AimAdvertTrackingEvent(source);
                }

                @Override
                public AimAdvertTrackingEvent[] newArray(int size) {
                    return new AimAdvertTrackingEvent[size];
                }
            };
}
