package us.ixbebex.selmenex.shared.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Debug helpers.
 */
public class Ezpz {

    /**
     * Logs each extra of the intent as key = value.
     */
    public static void showBundle(Intent intent, String tag) {
        Bundle extras = intent.getExtras();
        // getExtras is null for an intent with no extras, and then nothing is logged.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d(tag, key + " = " + extras.get(key));
            }
        }
    }
}
