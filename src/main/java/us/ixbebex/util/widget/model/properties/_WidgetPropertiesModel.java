package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every widget's properties: a name to find the widget by, a layout style and a label
 * shown above it. Subclasses must not map these JSON names again.
 */
public abstract class _WidgetPropertiesModel
{
    /**
     * Gson throws when a subclass maps one of these names again, which is why subclasses must not.
     */
    @SerializedName("name")
    private String mName;

    @SerializedName("style")
    private String mStyle;

    @SerializedName("label")
    private String mLabel;

    public _WidgetPropertiesModel()
    {
    }

    public String getName()
    {
        return mName;
    }

    public String getStyle()
    {
        return mStyle;
    }

    public String getLabel()
    {
        return mLabel;
    }
}
