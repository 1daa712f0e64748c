package us.ixbebex.util.journey.model.journey;

import com.google.gson.annotations.SerializedName;

/**
 * A tab of a journey; containers name it by id, and only sections with "show" get a tab.
 */
public class Section {
    /**
     * Matched against Container.getSectionId.
     */
    @SerializedName("id")
    private long mId;
    @SerializedName("caption")
    private String mCaption;
    /**
     * Primitive, so a missing show reads as false and the section gets no tab.
     */
    @SerializedName("show")
    private boolean mShow;

    public long getId() {
        return mId;
    }

    public String getCaption() {
        return mCaption;
    }

    public boolean getShow() {
        return mShow;
    }
}
