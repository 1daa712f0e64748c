package us.ixbebex.selmenex.shared.util;

import com.google.gson.annotations.SerializedName;

/**
 * The backend's answer to a post: status 1 = OK.
 */
public class FlipResponseMessage {
    /**
     * A reply without a status field leaves 0, which does not read as OK.
     */
    @SerializedName("status")
    private int mStatus;

    @SerializedName("message")
    private String mMessage;

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
