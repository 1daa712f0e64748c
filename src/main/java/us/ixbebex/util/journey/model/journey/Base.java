/*
 * Root of the journey JSON: the journeys read from the surveys key, a form name and a
 * skip-selection flag, plus a helper that indexes the journeys by id.
 */
package us.ixbebex.util.journey.model.journey;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Base {
    @SerializedName("surveys")
    private List<Journey> mJourneys;
    @SerializedName("form_name")
    private String formName;
    @SerializedName("should_skip_project_selection")
    private boolean shouldSkipProjectSelection;

    public List<Journey> getJourneys() {
        return mJourneys;
    }

    public String getFormName() {
        return formName;
    }

    /**
     * Builds a fresh map on each call; the journey list must be present, and when two journeys
     * share an id the later one in the list wins.
     */
    public SparseArray<Journey> getJourneysMap() {
        SparseArray<Journey> journeyMap = new SparseArray<>();
        for (Journey journey : getJourneys()) {
            journeyMap.put(journey.getId(), journey);
        }
        return journeyMap;
    }

    public boolean shouldSkipProjectSelection() {
        return shouldSkipProjectSelection;
    }
}
