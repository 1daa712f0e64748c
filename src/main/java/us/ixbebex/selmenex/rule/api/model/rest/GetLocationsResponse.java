/*
 * Gson target of the getLocations answer; getIncidents returns null when the JSON has no incidents
 * key.
 */
package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLocationsResponse {
    @SerializedName("incidents")
    private List<RestIncident> mIncidents;

    public List<RestIncident> getIncidents() {
        return mIncidents;
    }
}
