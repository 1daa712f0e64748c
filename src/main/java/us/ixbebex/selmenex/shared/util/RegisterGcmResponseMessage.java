package us.ixbebex.selmenex.shared.util;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to setGcmToken: the SNS endpoint ARN made for the token.
 */
public class RegisterGcmResponseMessage extends FlipResponseMessage {
    /**
     * Left null when the JSON has no device_arn field.
     */
    @SerializedName("device_arn")
    private String mDeviceArn;

    public String getDeviceArn() {
        return mDeviceArn;
    }
}
