package us.ixbebex.selmenex.shared.util;

import android.content.Context;

/**
 * The app id that SimpleDB items are stored under.
 */
public class CustomAppUtils {

    /**
     * notifications is true for the notifications domain and false for the listen domain; both
     * keep their items under the app id.
     */
    public static String getAppIdForDatabase(Context context, boolean notifications) {
        // The flag does not change the result; both domains share the one app id.
        return AppUtils.getAppId(context);
    }
}
