/*
 * Holds app-wide constants and reads per-build settings from string resources and the default
 * shared preferences. The app id is cached in a static field by setupAppId. isAppId and saveJson
 * compare against that cached field, so setupAppId must run before either is called. getTopicArn
 * builds the push topic ARN from a resource ARN. For two app ids it appends a region suffix chosen
 * from the user's home region preference.
 */
package us.ixbebex.selmenex.shared.custom;

import android.content.Context;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import org.aclu.mobile.justice.mo.R;

import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;

public class CustomSettings {

    public static final int PUSH_LIMIT = 100;
    public static final boolean SHOW_CONFIRMATION_NOTIFICATION_AFTER_VIDEO_SEND = true;
    public static final double INCIDENT_ALERT_DISTANCE_KM = 1.0;
    public static final long INCIDENT_NOTIFICATION_EXPIRATION = 3600000; //1 hour, in milliseconds
    public static final String PLATFORM = "android-1001";

    /**
     * Null until setupAppId runs; after that it holds the resource value for the rest of the
     * process.
     */
    private static String app_id;

    /**
     * True only when the cached app id is "y-stop".
     */
    public static boolean saveJson() {
        return isAppId("y-stop");
    }

    public static boolean broadcastLocation(Context context) {

        // The enum key is turned into its string form for the preference lookup; an unset
        // preference reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("" + PreferenceKeys.BROADCAST_LOCATION, false);
    }


    /**
     * Compares the cached field, so calling this before setupAppId fails with a
     * NullPointerException.
     */
    public static boolean isAppId(String id) {
        return app_id.equals(id);
    }


    /**
     * Only the first call reads the resource; later calls keep the cached value.
     */
    public static void setupAppId(Context context) {
        if (app_id == null) {
            app_id = context.getString(R.string.app_id);
        }
    }

    public static String getAppId() {
        return app_id;
    }

    public static String getGcmApplicationName(Context context) {
        return context.getString(R.string.app_gcm_app_name);
    }

    public static String getServerAPIKey(Context context) {
        return context.getString(R.string.app_server_api_key);
    }

    public static String getProjectId(Context context) {
        return context.getString(R.string.app_project_id);
    }

    public static int getVideoQuality(Context context) {
        String quality = context.getString(R.string.app_video_quality);
        // Only the exact string "HIGH" gives high quality; every other value gives low.
        return (quality != null && quality.equals("HIGH")) ? CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW;
    }


    /**
     * Reads the app id resource directly, not the cached field, so this works before setupAppId
     * has run.
     */
    public static String getTopicArn(Context context) {
        String arn = context.getString(R.string.app_topic_arn);
        String appId = context.getString(R.string.app_id);
        // A user with no saved home region gets "unknown", which falls to the last branch:
        // "_socal" for "aclu-ca", "_fl" for "latino-justice-voto".
        String userHomeRegion = PreferenceManager.getDefaultSharedPreferences(context).getString("" + PreferenceKeys.USER_HOME_REGION, "unknown");
        if (appId.equals("aclu-ca")) {
            if (context != null) {
                // For example, region "Northern California" gives arn + "_nocal", while "San Diego
                // County" gives arn + "_sandi".
                if (userHomeRegion.startsWith("Nor")) {

                    arn = arn + "_nocal";
                } else if (userHomeRegion.contains("San Diego")) {

                    arn = arn + "_sandi";
                } else {

                    arn = arn + "_socal";
                }
            } else {
                arn = arn + "_socal";

            }

        } else if (appId.equals("latino-justice-voto")) {

            if (context != null) {
                // For example, "New York" gives "_ny" and "Georgia" gives "_ga"; any other region
                // gives "_fl".
                if (userHomeRegion.startsWith("New")) {
                    arn = arn + "_ny";
                } else if (userHomeRegion.contains("Georgia")) {
                    arn = arn + "_ga";
                } else {
                    arn = arn + "_fl";
                }
            }
        }


        // Any other app id returns the resource ARN unchanged.
        return arn;

    }

    public int waitBeforeSendNextEmail() {
        // 10 × 60 × 1000 = 600000 ms, which is ten minutes.
        return 10 * 60 * 1000;
    }


    public static String getJsonS3Domain() {
        return "us.ixbebex.ystop.json";
    }
}
