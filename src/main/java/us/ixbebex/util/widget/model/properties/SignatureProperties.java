/*
 * Gson-bound settings for a signature widget: height and width, plus the "action" and
 * "resultAction" strings, which have plain getters and setters.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties.behavior._ActionProperties;

public class SignatureProperties extends _WidgetPropertiesModel
        implements _ActionProperties
{
    /**
     * A primitive int, so a missing "height" key leaves 0. The same holds for width.
     */
    @SerializedName("height")
    private int mHeight;

    @SerializedName("width")
    private int mWidth;

    @SerializedName("action")
    private String mAction;

    @SerializedName("resultAction")
    private String mResultAction;


    public SignatureProperties()
    {
        super();
    }

    public int getHeight()
    {
        return mHeight;
    }

    public int getWidth()
    {
        return mWidth;
    }

    @Override
    public String getDefaultAction()
    {
        return null;
    }

    @Override
    public String getResultAction()
    {
        return null;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public String getmResultAction() {
        return mResultAction;
    }

    public void setmResultAction(String mResultAction) {
        this.mResultAction = mResultAction;
    }
}
