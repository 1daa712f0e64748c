/*
 * Holds one answer under a meta key, with Gson mapping the fields to the JSON names meta_key and
 * answer; both stay null until set or read from JSON.
 */
package us.ixbebex.util.journey.model.answer;

import com.google.gson.annotations.SerializedName;

public class Answer {
    @SerializedName("meta_key")
    private String mMetaKey;
    @SerializedName("answer")
    private String mAnswer;
    
    public String getMetaKey() {
        return mMetaKey;
    }
    
    public void setMetaKey(String mMetaKey) {
        this.mMetaKey = mMetaKey;
    }
    
    public String getAnswer() {
        return mAnswer;
    }
    
    public void setAnswer(String mAnswer) {
        this.mAnswer = mAnswer;
    }
}
