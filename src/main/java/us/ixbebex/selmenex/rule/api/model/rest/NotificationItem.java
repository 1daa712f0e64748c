/*
 * Gson-mapped notification from the server, holding id, type name, message, URL and timestamp, all
 * as strings. getType turns the type name into a NotificationItemType.
 */
package us.ixbebex.selmenex.rule.api.model.rest;

import com.google.gson.annotations.SerializedName;

import us.ixbebex.selmenex.shared.enums.NotificationItemType;

public class NotificationItem {
    @SerializedName("id")
    private String mId;

    @SerializedName("type")
    private String mType;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("url")
    private String mUrl;

    /**
     * Kept as the raw string received; nothing here parses it.
     */
    @SerializedName("timestamp")
    private String mTimestamp;

    public String getId() {
        return mId;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Returns null when the stored type is missing or not an enum constant name; valueOf is
     * case-sensitive.
     */
    public NotificationItemType getType() {
        NotificationItemType notificationItemType;

        try {
            notificationItemType = NotificationItemType.valueOf(mType);
        } catch (IllegalArgumentException | NullPointerException e) {
            notificationItemType = null;
        }

        return notificationItemType;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public String getUrl() {
        return mUrl;
    }
}
