package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties.behavior._ActionProperties;

/**
 * Input whose choice may fire an action; the default action is used while nothing selected gives
 * one.
 */
public class SelectableInputPropertiesModel extends _InputWidgetPropertiesModel
        implements _ActionProperties
{
    @SerializedName("action")
    private String mAction;

    @SerializedName("resultAction")
    private String mResultAction;

    public SelectableInputPropertiesModel()
    {
        super();
    }

    /**
     * The JSON key "action" surfaces here as the default action.
     */
    @Override
    public String getDefaultAction()
    {
        return mAction;
    }

    @Override
    public String getResultAction()
    {
        return mResultAction;
    }
}
