/*
 * Holds an advert's daily time window as start and end strings, filled from JSON and parcelled
 * inside AimAdvert. AimAdvert.isWithinTime strips the colons from both and compares them as HHmm
 * numbers, so a value such as "09:30" becomes 930.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** POJO class for an advert time. */
public class AimAdvertTime implements Parcelable {

    public String start;
    public String end;

    public AimAdvertTime() {
    }

    /** Populate object from JSON. */
    public AimAdvertTime(JSONObject advertJson) {
        // A missing key leaves that bound null, and isWithinTime then returns false.
        try {
            if (advertJson.has("start")) start = advertJson.getString("start");
            if (advertJson.has("end")) end = advertJson.getString("end");
        } catch (Exception e) {
            // Failed to populate time
        }
    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Start is written before end, matching the read order of the Parcel constructor.
        dest.writeString(start);
        dest.writeString(end);
    }

    @Override
    public String toString() {
        return "AimAdvertTime{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
    }

    // Constructor for Parcels
    public AimAdvertTime(final Parcel source) {
        start = source.readString();
        end = source.readString();
    }

    /**
     * AimAdvert's readParcelable finds this creator to rebuild the time window.
     */
    public static final Parcelable.Creator<AimAdvertTime> CREATOR =
            new Parcelable.Creator<AimAdvertTime>() {
                @Override
                public AimAdvertTime createFromParcel(Parcel source) {
                    return new AimAdvertTime(source);
                }

                @Override
                public AimAdvertTime[] newArray(int size) {
                    return new AimAdvertTime[size];
                }
            };
}
