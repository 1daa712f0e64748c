/*
 * Gson-bound properties for a choice widget: a list of choices, a list of id/name/selected
 * records, and placeholder, hint, orientation and icon strings. Choice falls back between its text
 * and its value, so either key alone is enough. getChoiceLabels collects the display texts in list
 * order. Orientation is kept as the raw string and mapped to the enum only when it is read.
 */
package us.ixbebex.util.widget.model.properties;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChoiceProperties extends SelectableInputPropertiesModel {

    public static enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * This is an inner (non-static) class, so by the language rules each instance belongs to an
     * enclosing ChoiceProperties.
     */
    public class Data{

        @SerializedName("id")
        int id;

        @SerializedName("name")
        String name;

        @SerializedName("selected")
        boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class Choice implements Comparable<Choice> {

        @SerializedName("text")
        private String mText;

        @SerializedName("value")
        private String mValue;

        @SerializedName("action")
        private String mAction;

        public Choice(String pText, String pValue, String pAction )
        {
            mText = pText;
            mValue = pValue;
            mAction = pAction;
        }

        /**
         * Falls back to the value when no text was given: {"value":"b"} displays "b". Returns null
         * only when both keys are missing.
         */
        public String getText()
        {
            return mText == null ? mValue : mText;
        }

        public String getValue()
        {
            // Mirrors getText, so a choice with only text uses that text as its value. The result
            // is logged at debug level before it is returned.
            String val = mValue == null ? mText : mValue;
            Log.d("ChoiceProperties", "val : "+val);
            return val;
        }

        public String getAction()
        {
            return mAction;
        }

        /**
         * Compares by getText on both sides, so a choice with only a value sorts by its value.
         */
        @Override
        public int compareTo( Choice another )
        {
            // If this choice has neither text nor value, getText returns null and this call throws
            // NullPointerException.
            return getText().compareTo(another.getText());
        }
    }

    private final String TAG = ChoiceProperties.class.getSimpleName();

    @SerializedName("choices")
    private List<Choice> mChoices;

    @SerializedName("data")
    private List<Data> data;

    @SerializedName("placeholder")
    private String placeholder;

    @SerializedName("hint")
    private String hint;

    @SerializedName("orientation")
    private String orientation;

    @SerializedName("icon")
    private String iconUrl;


    public ChoiceProperties()
    {
        super();
    }

    public List<Choice> getChoices()
    {
        return mChoices;
    }

    public List<Data> getData() {
        return data;
    }

    public String getPlaceholder(){
        return placeholder;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public Orientation getOrientation()
    {
        // Only the exact lowercase "horizontal" maps to HORIZONTAL. Null, "HORIZONTAL" or any
        // other string falls back to VERTICAL.
        return orientation == null ? Orientation.VERTICAL :
                orientation.equals( "horizontal" ) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    public List<String> getChoiceLabels()
    {
        // Always returns a new list, empty when there are no choices. It holds one label per
        // choice in the same order, and a choice lacking both text and value adds a null entry.
        List<String> labels = new ArrayList<String>();

        if( mChoices != null )
        {
            for( Choice choice : mChoices )
            {
                labels.add(choice.getText());
            }
        }

        return labels;
    }

    public String getHint() {
        return hint;
    }

}
