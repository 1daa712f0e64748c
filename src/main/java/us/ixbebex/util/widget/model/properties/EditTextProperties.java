/*
 * Gson-bound settings for a text entry widget. It adds line counts, a multi-line flag, input type,
 * hint, icon, initial value, editability and two action strings to the required-field and
 * field-type data it inherits. Line counts and multiLine are boxed, so a missing key reads back as
 * null rather than zero or false, and callers can tell an unset value apart. getDefaultAction
 * returns the "action" key and getResultAction returns the "resultAction" key.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.util.widget.model.properties.behavior._ActionProperties;

public class EditTextProperties extends _InputWidgetPropertiesModel
        implements _ActionProperties
{
    @SerializedName("minLines")
    private Integer mMinLines;

    @SerializedName("numLines")
    private Integer mNumLines;

    @SerializedName("maxLines")
    private Integer mMaxLines;

    @SerializedName("icon")
    private String iconUrl;

    @SerializedName("multiLine")
    private Boolean mMultiLine;

    /**
     * This is separate from the "input_type" key bound by the parent class. The two JSON keys fill
     * different fields and are read through different getters.
     */
    @SerializedName("inputType")
    private String mInputType;

    @SerializedName("hint")
    private String mHint;


    @SerializedName("action")
    private String mAction;

    @SerializedName("resultAction")
    private String mResultAction;

    @SerializedName("value")
    private String value;

    /**
     * A plain boolean, so isEditable returns false unless the JSON sets "editable" to true.
     */
    @SerializedName("editable")
    boolean editable;

    /**
     * Bound to the JSON key exactly as written in the annotation, not to the field name. Changing
     * that string changes which payload key fills it.
     */
    @SerializedName("paremeterized")
    boolean parameterized;


    public EditTextProperties()
    {
        super();
    }

    public Integer getNumLines()
    {
        return mNumLines;
    }

    /**
     * The int is boxed on assignment, so getNumLines never returns null after this call.
     */
    public void setNumLines( int pNumLines ){
        mNumLines = pNumLines;
    }

    public Integer getMinLines()
    {
        return mMinLines;
    }

    public Integer getMaxLines()
    {
        return mMaxLines;
    }

    public Boolean getMultiLine()
    {
        return mMultiLine;
    }

    public void setMultiLine( boolean pMultiLine )
    {
        mMultiLine = pMultiLine;
    }

    public String getInputType()
    {
        return mInputType;
    }

    public String getHint()
    {
        return mHint;
    }

    public String getDefaultAction()
    {
        return mAction;
    }
    public String getResultAction()
    {
        return mResultAction;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isParameterized() {
        return parameterized;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public EditTextProperties setParameterized(boolean parameterized) {
        this.parameterized = parameterized;
        return this;
    }
}
