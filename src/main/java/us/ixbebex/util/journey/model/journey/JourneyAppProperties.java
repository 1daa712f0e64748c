package us.ixbebex.util.journey.model.journey;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * The journey's "app" section of a widget: the meta key its answer is stored under.
 */
public class JourneyAppProperties extends _AppPropertiesModel {
    /**
     * Null when the widget's app section has no meta_key.
     */
    @SerializedName("meta_key")
    private String mMetaKey;

    public String getMetaKey() {
        return mMetaKey;
    }
}
