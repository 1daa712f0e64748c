/*
 * Gson serializes this witness-mode switch as its state, its coordinates and an updated flag,
 * under the names shown; the class has setters only.
 */
package us.ixbebex.selmenex.rule.api.model;

import com.google.gson.annotations.SerializedName;

public class WitnessModeToggle {

    /** 1 on, 0 off. */
    @SerializedName("state")
    int state;

    /**
     * Latitude and longitude are kept as strings, so the caller does the number formatting.
     */
    @SerializedName("latitude")
    String latitude;

    @SerializedName("longitude")
    String longitude;

    @SerializedName("updated")
    boolean updated;

    public void setState(int state) {
        this.state = state;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
