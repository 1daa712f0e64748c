package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties.behavior._ActionProperties;

public class SignProperties extends _WidgetPropertiesModel
        implements _ActionProperties
{
    @SerializedName("action")
    private String mAction;

    @SerializedName("resultAction")
    private String mResultAction;

    public SignProperties()
    {
        super();
    }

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
