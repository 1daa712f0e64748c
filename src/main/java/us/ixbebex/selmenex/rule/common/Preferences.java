/*
 * Settings screen built from R.xml.preferences. It attaches click and change listeners to entries
 * by key and hides some entries depending on a stored flag and the app id. It also holds static
 * helpers that grant or remove device-admin rights and start uninstalling the app. The admin
 * request goes out with the ENABLE_LOCK ordinal as its request code, and onActivityResult matches
 * that code to set the screen-lock checkbox from the outcome. Changes to the push subscription and
 * home region are passed to intent services as soon as the user makes them.
 */
package us.ixbebex.selmenex.rule.common;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.amazon.sns.push.RegisterApplicationSubscriptionIntentService;
import com.amazon.sns.push.SubscribeToTopicIntentService;
import com.amazon.sns.push.UnsubscribeFromTopicIntentService;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.device.DeviceAdmin;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.reviewer.ReviewerActivity;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class Preferences extends PreferenceActivity {

    /**
     * Counts taps on the version entry; it lives only as long as this activity instance, so a
     * recreated screen starts again from zero.
     */
    int versionPrefClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Load the default values and the preference screen.
         */

        PreferenceManager.setDefaultValues(getBaseContext(),
                R.xml.preferences, false);
        // With readAgain false, setDefaultValues writes the XML defaults only the first time, so
        // the user's choices are kept; the screen is then inflated from the same XML.
        addPreferencesFromResource(R.xml.preferences);

        setTitle(getResources().getString(R.string.settings_title));

        // findPreference returns null for a key missing from the XML, and calling a method on it
        // would crash here, so each key used this way must exist in R.xml.preferences.
        findPreference("ENABLE_SCREEN_LOCK").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        // A true value opens the system add-admin screen and a false value removes
                        // the admin at once; when enabling, the final checkbox state is set in
                        // onActivityResult.
                        Preferences.toggleAdminPermission(Preferences.this, (boolean) o);
                        ((CheckBoxPreference) findPreference("ENABLE_SCREEN_LOCK")).setChecked(false);
                        return true;
                    }
                });

        Preference versionPref = findPreference("VERSION_NAME");
        versionPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Post-increment compares the old count, so the copy happens on the
                        // eleventh tap (10 == 10, then the count becomes 11) and not again while
                        // this activity lives, because the count keeps rising.
                        if (versionPrefClickCount++ == 10) {
                            // Copies the device ARN held by AwsSns to the clipboard and confirms
                            // it with a toast.
                            String deviceArn = AwsSns.getDeviceArn(Preferences.this);
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setText(deviceArn);
                            Toast.makeText(Preferences.this, "device id copied to the clipboard", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                }

        );

        // The version shown is a literal string in code, not read from the package.
        versionPref.setSummary(getString(R.string.app_name_long) + " - 4.2.0");

        findPreference("ABOUT").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        WebPage.startMeUp(Preferences.this, WebPage.WebViewType.ABOUT);
                        return true;
                    }
                }
        );

        findPreference("TERMS").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        WebPage.startMeUp(Preferences.this, WebPage.WebViewType.TERMS);
                        return true;
                    }
                }
        );

        findPreference("PRIVACY").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        WebPage.startMeUp(Preferences.this, WebPage.WebViewType.PRIVACY);
                        return true;
                    }
                }
        );

        // remove the evaluate videos if we don't have show_evaluate_videos set
        boolean showEvaluateVideos =
                PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                        "" + PreferenceKeys.SHOW_EVALUATE_VIDEOS, false);

        // The entry is hidden unless the SHOW_EVALUATE_VIDEOS flag is set, and the null check
        // covers a screen where it is already absent.
        if (!showEvaluateVideos) {
            Preference evaluateVideosPref = getPreferenceManager().findPreference("EVALUATE_VIDEOS");
            if (evaluateVideosPref != null) {
                getPreferenceScreen().removePreference(evaluateVideosPref);
            }
        } else {
            findPreference("EVALUATE_VIDEOS").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            ReviewerActivity.startMeUp(Preferences.this);
                            // Settings closes once the reviewer screen starts, so Back does not
                            // return here.
                            finish();
                            return true;
                        }
                    }
            );

        }

        //create a preference change listener for certain apps.
        if (CustomSettings.isAppId("aclu-ca") || CustomSettings.isAppId("latino-justice-voto")) {

            // Only these two app ids get a home-region listener, and the entry must exist for
            // them.
            findPreference("USER_HOME_REGION").setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Save user home region to SharedPreferences
                            SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = defaultSharedPrefs.edit();
                            // The region is committed here so it is saved before re-registration
                            // starts, not only after this listener returns true and the preference
                            // stores it.
                            editor.putString("" + PreferenceKeys.USER_HOME_REGION, (String) newValue);
                            editor.commit();

                            // Re-register the push subscription
                            RegisterApplicationSubscriptionIntentService.startMe(Preferences.this, GoogleCloudMessagingManager.getGcmToken(Preferences.this));
                            return true;
                        }
                    }
            );
        }
        findPreference("SUBCRIBE_TO_NOTIFICATIONS").setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The checkbox value arrives as a Boolean: true subscribes to the topic
                        // and false unsubscribes, each through its own intent service.
                        if ((Boolean) newValue) {
                            SubscribeToTopicIntentService.startIntentService(getApplicationContext());
                        } else {
                            UnsubscribeFromTopicIntentService.startIntentService(getApplicationContext());
                        }
                        return true;
                    }
                }
        );

        if (CustomSettings.isAppId("y-stop") || CustomSettings.isAppId("kbfl")) {
            PreferenceCategory appTriggerSettings = (PreferenceCategory) findPreference("APPLICATION_TRIGGER_SETTINGS");
            // For two app ids the BROADCAST_LOCATION entry is removed from the trigger-settings
            // category.
            appTriggerSettings.removePreference(getPreferenceManager().findPreference("BROADCAST_LOCATION"));
        }


    }


    /**
     * Enabling cannot grant admin rights directly and asks the user through the system screen,
     * while disabling calls removeActiveAdmin without asking.
     */
    public static void toggleAdminPermission(Activity activity, boolean enable) {
        ComponentName name = new ComponentName(activity, DeviceAdmin.class);
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(
                Context.DEVICE_POLICY_SERVICE);

        if (enable) {
            Intent intent = new Intent(
                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getResources().getString(R.string.settings_lock_screen_description_device_admin_screen));
            // The result returns under this request code, but only Preferences.onActivityResult
            // handles it, so any other calling activity gets no checkbox update.
            activity.startActivityForResult(intent, RequestEnum.ENABLE_LOCK.ordinal());
        } else {
            dpm.removeActiveAdmin(name);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK checks the box; a cancel or any other result leaves it unchecked.
        if (requestCode == RequestEnum.ENABLE_LOCK.ordinal()) {
            ((CheckBoxPreference) findPreference("ENABLE_SCREEN_LOCK")).setChecked(resultCode == RESULT_OK);
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void killApp(Activity activity) {

        // remove device admin access
        if (PreferenceManager.getDefaultSharedPreferences(activity).
                getBoolean("ENABLE_SCREEN_LOCK", false)) {
            Preferences.toggleAdminPermission(activity, false);
        }

        Intent intent = new Intent(Intent.ACTION_DELETE);
        // The package: URI tells ACTION_DELETE which app to uninstall, and the user still confirms
        // in the system dialog.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

}
