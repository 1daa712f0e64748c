/*
 * Caches a GCM registration id in memory and in the default shared preferences, and tracks whether
 * an id has ever been stored. updateRegistrationIfNecessary writes only when a new id differs from
 * the cached one, and setRegistrationId also clears the first-time flag. The static getGcmToken
 * reads preferences directly and returns null rather than an empty string when nothing is stored.
 */
package us.ixbebex.selmenex.rule.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class GoogleCloudMessagingManager {

    private String registrationId;
    /**
     * Static, so each construction replaces it for every instance, including what
     * isFirstTimeRegistration reads.
     */
    public static SharedPreferences prefs;

    public GoogleCloudMessagingManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        registrationId = prefs.getString("" + APP_PREF_KEYS.GCM_REGISTRATION_ID, "");
    }

    public boolean isFirstTimeRegistration() {
        // Defaults to true until setRegistrationId first runs and stores false.
        return prefs.getBoolean("" + APP_PREF_KEYS.GCM_FIRST_TIME_REGISTRATION_TRIGGERED, true);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("" + APP_PREF_KEYS.GCM_REGISTRATION_ID, registrationId);
        editor.putBoolean("" + APP_PREF_KEYS.GCM_FIRST_TIME_REGISTRATION_TRIGGERED, false);
        // commit writes synchronously, so the id and flag are on disk before this method returns.
        editor.commit();
    }

    public void updateRegistrationIfNecessary(String registrationId) {
        Log.i("m00", "GoogleCloudMessagingManager - setRegistrationId " + registrationId);
        Log.i("m00", "GoogleCloudMessagingManager - this? " + this.registrationId);

        // The cached id starts as "", but a null passed here is written and cached too, so the
        // comparison takes null on either side.
        if (!TextUtils.equals(this.registrationId, registrationId)) {
            setRegistrationId(registrationId);
        }
    }

    public static String getGcmToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("" + APP_PREF_KEYS.GCM_REGISTRATION_ID, null);
    }
}
