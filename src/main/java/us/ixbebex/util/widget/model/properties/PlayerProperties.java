/*
 * Gson model of a video player widget's properties: the media URL, an autoplay flag and a caption,
 * on top of the common name, style and label.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

public class PlayerProperties extends _WidgetPropertiesModel
{
    @SerializedName("url")
    private String mUrl;

    /**
     * Boxed, so an absent autoPlay reads as null and not as false.
     */
    @SerializedName("autoPlay")
    private Boolean mAutoPlay;

    @SerializedName("caption")
    private String mCaption;

    public PlayerProperties()
    {
        super();
    }

    public String getUrl()
    {
        return mUrl;
    }

    public Boolean getAutoPlay()
    {
        return mAutoPlay;
    }

    public String getCaption()
    {
        return mCaption;
    }
}
