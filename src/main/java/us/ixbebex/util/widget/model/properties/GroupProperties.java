package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import us.ixbebex.util.widget.model.WidgetModel;

/**
 * The child widgets of a group, each a full widget model.
 */
public class GroupProperties extends _WidgetPropertiesModel
{
    /**
     * Children may be groups themselves, so groups can nest; null when absent.
     */
    @SerializedName("widgets")
    private List<WidgetModel> mWidgets;

    public GroupProperties()
    {
        super();
    }

    public List<WidgetModel> getWidgets()
    {
        return mWidgets;
    }
}
