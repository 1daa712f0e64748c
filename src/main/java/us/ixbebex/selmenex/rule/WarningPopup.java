package us.ixbebex.selmenex.rule;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Warning shown instead of starting a recording, for app ids that don't record.
 */
public class WarningPopup {

    public static void showMe(Activity activity) {
        // The activity must still be showing, since show() on a finished one fails. The texts are
        // fixed English, not resources.
        new AlertDialog.Builder(activity)
                .setTitle("Warning")
                .setMessage("Recording is not available in this app. Use Report to tell us what happened.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
