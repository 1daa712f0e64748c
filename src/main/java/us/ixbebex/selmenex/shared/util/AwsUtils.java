package us.ixbebex.selmenex.shared.util;

import android.content.Context;

import us.ixbebex.selmenex.shared.aws.AwsSns;

/**
 * The device's SNS endpoint ARN, kept where AwsSns keeps it.
 */
public class AwsUtils {

    public static String getDeviceArn(Context context) {
        return AwsSns.getDeviceArn(context);
    }

    public static void saveDeviceArn(Context context, String deviceArn) {
        AwsSns.saveDeviceArn(context, deviceArn);
    }
}
