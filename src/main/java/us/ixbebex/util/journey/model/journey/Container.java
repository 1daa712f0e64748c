/*
 * Gson model of one journey page. It holds the page's id, the section tab it belongs to, whether
 * the back and next buttons show, an action name, an optional condition, and the widget models the
 * page lays out.
 */
package us.ixbebex.util.journey.model.journey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import us.ixbebex.util.widget.model.WidgetModel;
import us.ixbebex.util.widget.model.properties.Condition;

/**
 * One page of a journey. A missing showBack or showNext means the button shows.
 */
public class Container {
    @SerializedName("id")
    private String mId;
    /**
     * Boxed, so a missing sectionId stays null rather than becoming 0.
     */
    @SerializedName("sectionId")
    private Long mSectionId;
    /**
     * Boxed Booleans stay null when the key is absent, which tells a missing flag apart from an
     * explicit false.
     */
    @SerializedName("showBack")
    private Boolean mShowBack;
    @SerializedName("showNext")
    private Boolean mShowNext;
    @SerializedName("action")
    private String mAction;
    @SerializedName("condition")
    private Condition mCondition;
    @SerializedName("widgets")
    private List<WidgetModel> mWidgetModels;

    public String getId() {
        return mId;
    }

    public Long getSectionId() {
        return mSectionId;
    }

    public Boolean getShowBack() {
        return mShowBack;
    }

    public Boolean getShowNext() {
        return mShowNext;
    }

    public String getAction() {
        return mAction;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public List<WidgetModel> getWidgetModels() {
        return mWidgetModels;
    }
}
