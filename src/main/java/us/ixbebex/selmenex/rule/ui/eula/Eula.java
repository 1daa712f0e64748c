/*
 * Gates an activity behind a terms dialog whose acceptance is kept as a flag in the default shared
 * preferences. When the flag is already set, show runs the callback at once and returns true.
 * Otherwise it shows a dialog and returns false, and the callback runs later only if the user
 * presses accept. Refusing or cancelling the dialog finishes the activity, so it opens again on
 * the next show. Inside the dialog, taps on the privacy and terms links open web pages, and the
 * lock link asks the system to make the app a device admin.
 */
package us.ixbebex.selmenex.rule.ui.eula;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.Closeable;
import java.io.IOException;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.device.DeviceAdmin;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.webview.WebPage;

@SuppressWarnings("deprecation")
public class Eula {

    /**
     * Set true only by accept; nothing here clears it.
     */
    private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

    private static final String ASSET_EULA = "TERMS";

    interface OnEulaAgreedTo {
        void onEulaAgreedTo();
    }

    /**
     * A false return only means the dialog is up; callers must not assume onAccepted has run yet.
     */
    public static boolean show(final Activity activity, final Runnable onAccepted) {
        final SharedPreferences preferences = getPreferences(activity);

        if (isAccepted(preferences)) {
            if (onAccepted != null) {
                onAccepted.run();
            }
            return true;
        } else {


            // Inflated with no parent because the dialog builder hosts the view.
            final View view = activity.getLayoutInflater().inflate(R.layout.eula, null, false);


            // One listener serves all three links and picks the action by view id.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.privacy) {
                        WebPage.startMeUp(activity, WebPage.WebViewType.PRIVACY);
                    } else if (view.getId() == R.id.eula) {
                        WebPage.startMeUp(activity, WebPage.WebViewType.TERMS);
                    } else if (view.getId() == R.id.lock) {
                        enableScreenLock(activity);
                    }
                }
            };

            view.findViewById(R.id.privacy).setOnClickListener(clickListener);
            view.findViewById(R.id.eula).setOnClickListener(clickListener);
            view.findViewById(R.id.lock).setOnClickListener(clickListener);


            // The extra policy view is made visible only when that string resource has at least
            // one character.
            if (activity.getResources().getString( R.string.startup_policy_extra).length() > 0) {

                view.findViewById(R.id.policy_extra).setVisibility(View.VISIBLE);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name_long);
            // A back press or tap outside cancels the dialog, and the cancel listener treats that
            // as refusal.
            builder.setCancelable(true);
            builder.setView(view);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setPositiveButton(R.string.startup_eula_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    accept(preferences, onAccepted);
                }
            });
            builder.setNegativeButton(R.string.startup_eula_refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    refuse(activity);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    refuse(activity);
                }
            });
            builder.create().show();
        }
        return false;
    }

    private static boolean isAccepted(SharedPreferences preferences) {
        return preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false);
    }

    private static SharedPreferences getPreferences(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Opens the system's device-admin screen for the DeviceAdmin component; the outcome arrives at
     * the activity under the lock request code.
     */
    private static void enableScreenLock(Activity activity) {
        ComponentName componentName = new ComponentName(activity, DeviceAdmin.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getResources().getString(R.string.settings_lock_screen_description_device_admin_screen));
        activity.startActivityForResult(intent, RequestEnum.ENABLE_LOCK.ordinal());
    }

    private static void accept(SharedPreferences preferences, Runnable onAccepted) {
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // immediate isAccepted check already sees true.
        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).apply();

        if (onAccepted != null) {
            onAccepted.run();
        }
    }

    private static void refuse(Activity activity) {
        // The flag stays false, so the next show displays the dialog again.
        activity.finish();
    }

    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
