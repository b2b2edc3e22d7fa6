/*
 * Holds the companion part of an advert: link, image, size and type as text, plus a list of
 * tracking events. It is filled from JSON and parcelled for transfer inside AimAdvert. The JSON
 * constructor builds each tracking event through AimAdvertTrackingEvent's own constructor.
 * writeToParcel and the Parcel constructor keep the same field order, with the list placed between
 * width and type.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** POJO class for an advert companion. */
public class AimAdvertCompanion implements Parcelable {

    public String linkUrl;
    public String imageUrl;
    /**
     * Height and width are kept as text and are not parsed here.
     */
    public String height;
    public String width;

    public ArrayList<AimAdvertTrackingEvent> trackingEvents;

    public String type;

    /** Populate object from JSON. */
    public AimAdvertCompanion(JSONObject advertJson) {
        // Parsing stops at the first key that cannot be read, and earlier fields are kept.
        try {
            if (advertJson.has("linkUrl")) linkUrl = advertJson.getString("linkUrl");
            if (advertJson.has("imageUrl")) imageUrl = advertJson.getString("imageUrl");
            if (advertJson.has("height")) height = advertJson.getString("height");
            if (advertJson.has("width")) width = advertJson.getString("width");
            if (advertJson.has("trackingEvents")) {
                final JSONArray trackingEvents = advertJson.getJSONArray("trackingEvents");
                this.trackingEvents = new ArrayList<AimAdvertTrackingEvent>();
                // An empty array gives an empty list, while an absent key leaves the field null.
                for (int i = 0; i < trackingEvents.length(); i++)
                    this.trackingEvents
                            .add(new AimAdvertTrackingEvent(trackingEvents.getJSONObject(i)));
            }
            if (advertJson.has("type")) type = advertJson.getString("type");
        } catch (Exception e) {
            // Failed to populate companion
        }
    }

    // CONSTRUCTORS

    public AimAdvertCompanion() {

    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must match the Parcel constructor: four strings, the list, then type.
        dest.writeString(linkUrl);
        dest.writeString(imageUrl);
        dest.writeString(height);
        dest.writeString(width);
        dest.writeList(trackingEvents);
        dest.writeString(type);
    }

    @Override
    public String toString() {
        return "AimAdvertCompanion{" +
                "linkUrl='" + linkUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", height='" + height + '\'' +
                ", width='" + width + '\'' +
                ", trackingEvents=" + trackingEvents +
                ", type='" + type + '\'' +
                '}';
    }

    // Constructor for Parcels
    public AimAdvertCompanion(final Parcel source) {
        linkUrl = source.readString();
        imageUrl = source.readString();
        height = source.readString();
        width = source.readString();
        // Created before reading, so after unparcelling the list is never null, even if it was
        // null when written.
        trackingEvents = new ArrayList<AimAdvertTrackingEvent>();
        source.readList(trackingEvents, AimAdvertTrackingEvent.class.getClassLoader());
        type = source.readString();
    }

    /**
     * AimAdvert's readParcelable finds this creator to rebuild the companion.
     */
    public static final Parcelable.Creator<AimAdvertCompanion> CREATOR =
            new Parcelable.Creator<AimAdvertCompanion>() {
                @Override
                public AimAdvertCompanion createFromParcel(Parcel source) {
                    return new AimAdvertCompanion(source);
                }

                @Override
                public AimAdvertCompanion[] newArray(int size) {
                    return new AimAdvertCompanion[size];
                }
            };
}
