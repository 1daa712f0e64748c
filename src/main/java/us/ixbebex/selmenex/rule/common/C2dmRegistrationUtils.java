/*
 * Drives C2DM push registration. register sends a REGISTER intent only when no registration id is
 * known, checking first a static in-memory copy and then the default shared preferences.
 * storeRegistrationId writes a received id to both places, so later register calls return early.
 * unregister sends the UNREGISTER intent without touching the stored id.
 */
package us.ixbebex.selmenex.rule.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import timber.log.Timber;

public class C2dmRegistrationUtils {
    public static final int NOTIFICATION_ID_LISTEN_IS_ON = 1000;
    /**
     * Static, so the id is shared by every instance of this class; empty means no id is known yet.
     */
    private static String DEVICE_REGISTRATION_ID = "";
    public static final String DEVICE_REGISTRATION_KEY = "device_registration_id";

    /**
     * Initiate c2dm registration process
     */
    public void register(Context context) {
        String sender = "app-sender@example.com";
        Timber.d("register called: %s", DEVICE_REGISTRATION_ID);
        // The id is already cached in memory from an earlier call or from storeRegistrationId, so
        // no request is sent.
        if (DEVICE_REGISTRATION_ID.length() > 0) {
            return;
        }
        DEVICE_REGISTRATION_ID = getStoredRegistrationId(context);
        Timber.d("register prefs? %s", DEVICE_REGISTRATION_ID);
        if (DEVICE_REGISTRATION_ID.length() > 0) {
            return;
        }

        Timber.d("register with server");
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // The broadcast PendingIntent wraps an empty Intent and goes under the "app" extra, which
        // identifies the calling application to the C2DM service.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0)); // boilerplate
        registrationIntent.putExtra("sender", sender);
        context.startService(registrationIntent);
    }

    /**
     * Unregister device from C2DM server
     */
    public void unregister(Context context) {
        Timber.d("unregister called");
        Intent regIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        context.startService(regIntent);
    }

    public void storeRegistrationId(Context context, String registrationId) {
        DEVICE_REGISTRATION_ID = registrationId;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_REGISTRATION_KEY, registrationId);
        // commit writes synchronously, so the id is on disk before this method returns.
        editor.commit();
        Timber.d("registration id is %s", DEVICE_REGISTRATION_ID);
    }

    /**
     *
     * @return device registration id, or empty string if not registered
     */
    public String getDeviceRegistrationId() {
        return DEVICE_REGISTRATION_ID;
    }

    private String getStoredRegistrationId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(DEVICE_REGISTRATION_KEY, "");
    }
}
