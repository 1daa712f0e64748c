/*
 * Gson model of a conditional widget's properties. Besides the common name, style and label, it
 * maps two nested objects, each naming the meta key of one answer; the first also carries a
 * required flag.
 */
package us.ixbebex.util.widget.model.properties;

import com.google.gson.annotations.SerializedName;

/**
 * Two linked answers: when the first is required and answered "1", the second must be filled in
 * too.
 */
public class ConditionalWidgetProperties extends _WidgetPropertiesModel
{
    @SerializedName("widgetOne")
    private WidgetOne mWidgetOne;

    @SerializedName("widgetTwo")
    private WidgetTwo mWidgetTwo;

    public ConditionalWidgetProperties()
    {
        super();
    }

    public WidgetOne getWidgetOne()
    {
        return mWidgetOne;
    }

    public WidgetTwo getWidgetTwo()
    {
        return mWidgetTwo;
    }

    public static class WidgetOne
    {
        @SerializedName("meta_key")
        private String mMetaKey;

        /**
         * A primitive boolean, so an absent required key reads as false.
         */
        @SerializedName("required")
        private boolean mRequired;

        public String getMetaKey()
        {
            return mMetaKey;
        }

        public boolean getRequired()
        {
            return mRequired;
        }
    }

    public static class WidgetTwo
    {
        /**
         * Holds only a meta key; the second answer has no required flag of its own.
         */
        @SerializedName("meta_key")
        private String mMetaKey;

        public String getMetaKey()
        {
            return mMetaKey;
        }
    }
}
