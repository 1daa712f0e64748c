/*
 * Base properties for input widgets: a required flag with its prompt text, and a field type with
 * its "invalid_prompt" text. Subclasses inherit these Gson bindings.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

public abstract class _InputWidgetPropertiesModel extends _WidgetPropertiesModel
{
    /**
     * A primitive boolean, so a payload without "required" reads as not required.
     */
    @SerializedName("required")
    private boolean mRequired;

    @SerializedName("requiredPrompt")
    private String requiredPrompt;


    /**
     * The field names differ from the JSON keys: "invalid_prompt" fills fieldTypePrompt and
     * "input_type" fills fieldType. They are read through getFieldTypePrompt and getFieldType.
     */
    @SerializedName("invalid_prompt")
    private String fieldTypePrompt;

    @SerializedName("input_type")
    private String fieldType;

    public boolean isRequired()
    {
        return mRequired;
    }

    public String getRequiredPrompt()
    {
        return requiredPrompt;
    }

    public void setIsRequired( boolean pRequired )
    {
        mRequired = pRequired;
    }

    public void setRequiredPrompt( String pRequiredPrompt )
    {
        requiredPrompt = pRequiredPrompt;
    }


    public String getFieldType(){
        return fieldType;
    }

    public String getFieldTypePrompt(){
        return fieldTypePrompt;
    }
}
