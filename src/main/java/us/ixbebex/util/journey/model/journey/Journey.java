/*
 * Describes one journey read from JSON: its id, caption, version, undo type, back-press location,
 * and its sections and containers. The two navigation flags are boxed so that a missing key can
 * fall back to its own default.
 */
package us.ixbebex.util.journey.model.journey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Journey {
    @SerializedName("id")
    private int mId;
    @SerializedName("caption")
    private String mCaption;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("undoType")
    private String   mUndoType;
    @SerializedName("backPressLocation")
    private String backPressLocation;
    @SerializedName("sections")
    private List<Section> mSections;
    @SerializedName("containers")
    private List<Container> mContainers;

    @SerializedName("useNavigation")
    private Boolean   mUseNavigation;

    @SerializedName("showNavigation")
    private Boolean   mShowNavigation;
    
    public int getId() {
        return mId;
    }
    
    public String getCaption() {
        return mCaption;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getUndoType() {
        return mUndoType;
    }

    /**
     * A missing or null useNavigation counts as false.
     */
    public boolean getUseNavigation() {
        return mUseNavigation != null && mUseNavigation;
    }

    /**
     * A missing or null showNavigation counts as true, so navigation shows unless the JSON sets it
     * to false.
     */
    public boolean getShowNavigation(){
        return mShowNavigation == null || mShowNavigation;
    }

    public List<Section> getSections() {
        return mSections;
    }
    
    public List<Container> getContainers() {
        return mContainers;
    }

    public String getBackPressLocation() {
        return backPressLocation;
    }

    public void setBackPressLocation(String backPressLocation) {
        this.backPressLocation = backPressLocation;
    }
}
