/*
 * Makes sure a home region is set before two custom app ids carry on. show first moves a region
 * handed over under the AFFILIATE_BRANCH key, for one of the two ids only. It then accepts a
 * region already stored, and otherwise opens a pick-list dialog whose choice is saved before
 * push-subscription registration starts. The boolean result tells the caller whether to continue
 * now or wait for the dialog.
 */
package us.ixbebex.selmenex.rule.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;

import com.amazon.sns.push.RegisterApplicationSubscriptionIntentService;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.GoogleCloudMessagingManager;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class RequiredChoice {

    /**
     * @param activity that the dialog will be shown in
     * @return true if nothing was shown, done, continue what you were doing
     * false, some dialog/whatever is being shown
     */
    public static boolean show(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_dropdown_item,
                activity.getResources().getStringArray(R.array.settings_home_location_array));

        // Any other app id skips the check and returns true.
        if (CustomSettings.isAppId("aclu-ca") || CustomSettings.isAppId("latino-justice-voto")) {

            // Prefixing an empty string turns the key into its String form; an empty value means
            // no region yet.
            String mUserHomeRegion = preferences.getString("" + PreferenceKeys.USER_HOME_REGION, "");

            // external source
            final String branch = preferences.getString("AFFILIATE_BRANCH", "");
            // The branch value replaces any stored home region and is removed, so it is applied
            // only once. commit writes it before returning.
            if (CustomSettings.isAppId("aclu-ca") && branch.length() > 0) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("" + PreferenceKeys.USER_HOME_REGION, branch);
                editor.remove("AFFILIATE_BRANCH");
                editor.commit();
                return true; // continue
            }

            // A region chosen earlier means there is nothing to ask.
            if (mUserHomeRegion.length() > 0) {
                return true; // continue
            }

            // no, show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog dialog = builder.setTitle(activity.getString(R.string.settings_choose_home_base))
                    .setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedHomeRegion = listAdapter.getItem(which);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The text of the chosen list entry is itself stored as the region.
                            editor.putString("" + PreferenceKeys.USER_HOME_REGION, selectedHomeRegion);
                            // The region is committed first; the subscription registration that
                            // follows is started with the current messaging token.
                            editor.commit();

                            // Registration
                            RegisterApplicationSubscriptionIntentService.startMe(activity, GoogleCloudMessagingManager.getGcmToken(activity));

                            //go
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Backing out without a choice closes the hosting activity.
                                    activity.finish();
                                }
                            }
                    ).create();
            dialog.show();
            // The caller should stop here. Picking an item only saves and registers; it does not
            // call the caller back.
            return false; // stop
        }

        return true; // not a customized app id
    }
}
