/*
 * One incident from the getLocations answer: its time, coordinates, description and map note and
 * URL.
 */
package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RestIncident {
    /** Seconds since the epoch, as the app sends incident times. */
    @SerializedName("incident_time")
    private long mIncidentTime;

    @SerializedName("latitude")
    private double mLatitude;

    @SerializedName("longitude")
    private double mLongitude;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("map_note")
    private String mMapNote;

    @SerializedName("map_url")
    private String mMapUrl;

    /**
     * Multiplies by 1000 because Date counts milliseconds: 90 seconds becomes 90000 ms. The field
     * is long, so the product is computed in long. Each call returns a new Date, so changing it
     * leaves the field alone.
     */
    public Date getIncidentTime() {
        return new Date(mIncidentTime * 1000);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getMapNote() {
        return mMapNote;
    }

    public String getMapUrl() {
        return mMapUrl;
    }
}
