package us.ixbebex.util;

import android.content.Context;

public class VersionUtil {

    /**
     * The application's label as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
