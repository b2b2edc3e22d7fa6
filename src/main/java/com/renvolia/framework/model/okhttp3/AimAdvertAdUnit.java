/*
 * Groups the adverts of one ad unit. The unit is read from a JSON object with a type, an id and an
 * adverts array, and passed between components as a Parcelable. Each array element becomes an
 * AimAdvert through its JSON constructor. The list is parcelled with writeList so that the Parcel
 * constructor can rebuild it with AimAdvert's class loader.
 */
package com.renvolia.framework.model.okhttp3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** POJO class for an advert ad unit. */
public class AimAdvertAdUnit implements Parcelable {

    public String type;
    public String id;

    public ArrayList<AimAdvert> adverts;

    public AimAdvertAdUnit() {
    }

    /** Populate object from JSON. */
    public AimAdvertAdUnit(JSONObject adUnitJson) {
        // A read failure stops parsing and keeps what was already set. An element that is not an
        // object ends the loop, while an advert that fails partway is still added because
        // AimAdvert catches its own errors.
        try {
            if (adUnitJson.has("type")) type = adUnitJson.getString("type");
            if (adUnitJson.has("id")) id = adUnitJson.getString("id");
            if (adUnitJson.has("adverts")) {
                final JSONArray advertsJson = adUnitJson.getJSONArray("adverts");
                adverts = new ArrayList<AimAdvert>();
                for (int i = 0; i < advertsJson.length(); i++)
                    adverts.add(new AimAdvert(advertsJson.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Failed to populate ad unit
        }
    }

    // PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(type);
        dest.writeString(id);
        // Each advert goes through its own writeToParcel, and the read side must use the same
        // order: type, id, then the list.
        dest.writeList(adverts);
    }

    @Override
    public String toString() {
        return "AimAdvertAdUnit{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", adverts=" + adverts +
                '}';
    }

    // Constructor for Parcels
    public AimAdvertAdUnit(final Parcel source) {
        type = source.readString();
        id = source.readString();
        // Always non-null after unparcelling; a null list that was written comes back empty.
        adverts = new ArrayList<AimAdvert>();
        source.readList(adverts, AimAdvert.class.getClassLoader());
    }

    /**
     * Lets a Parcel rebuild an ad unit through the Parcel constructor.
     */
    public static final Parcelable.Creator<AimAdvertAdUnit> CREATOR =
            new Parcelable.Creator<AimAdvertAdUnit>() {
                @Override
                public AimAdvertAdUnit createFromParcel(Parcel source) {
                    return new AimAdvertAdUnit(source);
                }

                @Override
                public AimAdvertAdUnit[] newArray(int size) {
                    return new AimAdvertAdUnit[size];
                }
            };
}
