/*
 * Records one step of a session path: the container it refers to, the answers gathered there as
 * string pairs, and a date, mapped by Gson to container_id, answers and date.
 */
package us.ixbebex.util.journey.model.answer;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Map;

public class PathItem {
    @SerializedName("container_id")
    private String mContainerId;
    /**
     * May be null; SessionUtil.getAllValues skips a step whose map is null and otherwise merges
     * every pair into its result.
     */
    @SerializedName("answers")
    private Map<String, String> mAnswers;
    @SerializedName("date")
    private Date                   mDate;
    
    public String getContainerId() {
        return mContainerId;
    }
    
    public void setContainerId(String mContainerId) {
        this.mContainerId = mContainerId;
    }
    
    public Map<String, String> getAnswers() {
        return mAnswers;
    }
    
    public void setAnswers(Map<String, String> mAnswers) {
        this.mAnswers = mAnswers;
    }
    
    public Date getDate() {
        return mDate;
    }
    
    public void setDate(Date mDate) {
        this.mDate = mDate;
    }
}
