/*
 * Gson target of the getNewsList answer: a status, an optional message and the list of news items.
 */
package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNewsResponse {
    /** 1 = OK, 0 = refused (message says why). */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    /**
     * Gson leaves this null when the answer has no news_items key.
     */
    @SerializedName("news_items")
    private List<NewsItem> mNewsItems;

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public List<NewsItem> getNewsItems() {
        return mNewsItems;
    }
}
