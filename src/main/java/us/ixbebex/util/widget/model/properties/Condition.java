package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

/**
 * A named condition of a container, handed to the registered condition handlers with its
 * trigger.
 */
public class Condition
{
    /**
     * Both fields are null when the JSON leaves them out.
     */
    @SerializedName("name")
    private String mName;

    @SerializedName("triggerOn")
    private String mTriggerOn;

    public String getName()
    {
        return mName;
    }

    public String getTriggerOn()
    {
        return mTriggerOn;
    }
}
