/*
 * One news entry as Gson reads it: a title, content and three URLs, on top of the fields
 * NotificationItem maps.
 */
package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

/**
 * A news list item; its type is read as NotificationItem reads it.
 */
public class NewsItem extends NotificationItem {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("content")
    private String mContent;

    /**
     * Each of the three URLs is null when its key is absent from the JSON, so callers check before
     * opening or loading one.
     */
    @SerializedName("external_url")
    private String mExternalUrl;

    @SerializedName("image_url")
    private String mImageUrl;

    @SerializedName("share_url")
    private String mShareUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getExternalUrl() {
        return mExternalUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }
}
