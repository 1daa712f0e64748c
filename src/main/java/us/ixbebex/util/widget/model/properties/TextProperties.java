/*
 * Gson-bound properties for a text widget: the text, a hint and an optional link flag.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties.behavior._TextProperties;

public class TextProperties extends _WidgetPropertiesModel implements _TextProperties
{
    @SerializedName("text")
    private String mText;

    @SerializedName("hint")
    private String mHint;

    @SerializedName("link")
    private Boolean mLink;

    public TextProperties()
    {
        super();
    }

    public String getText()
    {
        return mText;
    }

    public String getHint()
    {
        return mHint;
    }

    public boolean getLink()
    {
        // The field is boxed, so a missing "link" key stays null. This getter treats null as
        // false, so leaving out the key and "link": false both return false.
        return mLink != null && mLink;
    }
}
