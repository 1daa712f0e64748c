/*
 * Gson model of date and time picker properties, adding an optional set button and its text to the
 * selectable input's actions.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

/**
 * An absent "showSetAction" means the set button is hidden.
 */
public class DateTimeProperties extends SelectableInputPropertiesModel
{
    @SerializedName("showSetAction")
    private boolean mShowSetAction;

    @SerializedName("setActionText")
    private String mSetActionText;

    public DateTimeProperties()
    {
        super();
    }

    public boolean getShowSetAction()
    {
        return mShowSetAction;
    }

    public String getSetActionText()
    {
        return mSetActionText;
    }
}
