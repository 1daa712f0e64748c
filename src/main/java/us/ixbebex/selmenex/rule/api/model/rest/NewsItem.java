package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.selmenex.shared.enums.NotificationItemType;

public class NewsItem {
    @SerializedName("type")
    private String mType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("content")
    private String mContent;

    @SerializedName("external_url")
    private String mExternalUrl;

    @SerializedName("image_url")
    private String mImageUrl;

    @SerializedName("share_url")
    private String mShareUrl;

    /**
     * Returns null when the type is not an enum constant name, as NotificationItem does.
     */
    public NotificationItemType getType() {
        NotificationItemType notificationItemType;

        try {
            notificationItemType = NotificationItemType.valueOf(mType);
        } catch (IllegalArgumentException e) {
            notificationItemType = null;
        }

        return notificationItemType;
    }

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
