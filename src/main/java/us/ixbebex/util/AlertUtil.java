/*
 * Shows short feedback from an activity or view: a blocking loading dialog, a long snack bar or
 * toast, and alert dialogs with OK, or OK and cancel. Each call builds its UI and shows it at
 * once. Only the loading dialog is returned, because nothing in it closes itself.
 */
package us.ixbebex.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers for the loading dialog, snack bars, toasts and OK or confirm dialogs.
 */
public class AlertUtil {

    /**
     * Shows an indeterminate dialog that the caller dismisses.
     */
    public static ProgressDialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        // Back presses and outside touches cannot close it, so a caller that never dismisses the
        // returned dialog leaves it on screen.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showSnackBar(View parent, String message) {
        // A null message is turned into an empty string, so an empty snack bar shows.
        Snackbar.make(parent, message == null ? "" : message, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * onOk may be null; the OK button still closes the dialog.
     */
    public static void showDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * The listener runs only on OK; cancel just closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, String message, String title, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .show();
    }
}
