/*
 * Holds the state of one incident as a process-wide singleton: its id, time, location, video
 * flags, video length and the report answers gathered from a journey. Most setters update the
 * field and also write it to the default shared preferences, so init can restore the state later;
 * reset and videoReset start a new incident with a fresh UUID. The recording side fills in
 * location and video, parseJourneyIntent fills in time and report data, and toIncidentItem copies
 * everything into an IncidentItemV2 for sending. Static helpers post the related notifications and
 * ask the media scanner to index a saved file.
 */
package us.ixbebex.selmenex.rule.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import us.ixbebex.selmenex.rule.Config;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.IncidentItemV2;
import us.ixbebex.selmenex.rule.enums.PostIncidentApiKey;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.location.GeoLocation;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.selmenex.shared.util.StringUtils;
import us.ixbebex.util.journey.fragment.JourneyFragment;

public class CurrentIncident {

    /**
     * Fallback coordinates are parsed from app resources in init. They are static and are returned
     * by the WithFallback getters when a current coordinate is exactly 0, so init must run before
     * those getters.
     */
    private static Double mFallbackLatitude;
    private static Double mFallbackLongitude;
    /**
     * Static and persisted. When true, a later setCurrentLocationIfNeeded keeps the location
     * instead of replacing it.
     */
    private static boolean mCurrentIncidentLocationWasFromRecord;

    private String mCurrentIncidentId;
    private long mCurrentIncidentTime;
    private boolean mCurrentIncidentHasVideo;
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private boolean mSentVideo;
    private boolean mDeleteVideoAfterSend;
    private long mVideoLength;
    /**
     * Report answers from parseJourneyIntent. They are not persisted, so init and reset both start
     * the map empty.
     */
    private Map<String, String> mReportData;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CurrentIncident _currentIncident;


    private CurrentIncident() {
        mCurrentIncidentId = null;
        mCurrentIncidentTime = 0;
        mCurrentIncidentHasVideo = false;
        mSentVideo = false;
        mDeleteVideoAfterSend = false;
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;
    }

    public static CurrentIncident getInstance() {
        if (_currentIncident == null) {
            _currentIncident = new CurrentIncident();
        }

        return _currentIncident;
    }

    /**
     * Restores the state saved by reset, setIncidentLocation and the other setters. Coordinates
     * are stored as strings and parsed back, with "0" as the default, so a fresh install starts at
     * 0,0. Report data and video length are not read back here; they start empty and 0.
     */
    public void init(Context context) {
        /* Load state */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        mCurrentIncidentId = prefs.getString(PreferenceKeys.CURRENT_INCIDENT_ID.name(), null);
        mCurrentIncidentTime = prefs.getLong(PreferenceKeys.CURRENT_INCIDENT_TIME.name(), 0);
        mCurrentIncidentLocationWasFromRecord = prefs.getBoolean(PreferenceKeys.CURRENT_INCIDENT_LOCATION_WAS_FROM_RECORD.name(), false);
        mCurrentIncidentHasVideo = prefs.getBoolean(PreferenceKeys.CURRENT_INCIDENT_HAS_VIDEO.name(), false);
        mSentVideo = prefs.getBoolean(PreferenceKeys.SENT_VIDEO.name(), false);
        mDeleteVideoAfterSend = prefs.getBoolean(PreferenceKeys.DELETE_VIDEO_AFTER_SEND.name(), false);
        mCurrentLatitude = Double.parseDouble(prefs.getString(PreferenceKeys.CURRENT_INCIDENT_LATITUDE.name(), "0"));
        mCurrentLongitude = Double.parseDouble(prefs.getString(PreferenceKeys.CURRENT_INCIDENT_LONGITUDE.name(), "0"));
        mReportData = new HashMap<>();
        mVideoLength = 0;

        mFallbackLatitude = Double.parseDouble(context.getString(R.string.app_latitude));
        mFallbackLongitude = Double.parseDouble(context.getString(R.string.app_longitude));
    }

    /**
     * Starts a new incident with a fresh UUID and time 0, so the next getIncidentTime call stamps
     * the current time; every other field is cleared. All persisted fields are written, so a later
     * init sees the new, empty incident.
     */
    public void reset(Context context) {
        mCurrentIncidentId = StringUtils.generateUuid();
        mCurrentIncidentTime = 0;
        mCurrentIncidentLocationWasFromRecord = false;
        mCurrentIncidentHasVideo = false;
        mSentVideo = false;
        mDeleteVideoAfterSend = false;
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;
        mReportData = new HashMap<>();
        mVideoLength = 0;

        /* Save state */
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString(PreferenceKeys.CURRENT_INCIDENT_ID.name(), mCurrentIncidentId)
                .putLong(PreferenceKeys.CURRENT_INCIDENT_TIME.name(), mCurrentIncidentTime)
                .putBoolean(PreferenceKeys.CURRENT_INCIDENT_LOCATION_WAS_FROM_RECORD.name(), mCurrentIncidentLocationWasFromRecord)
                .putBoolean(PreferenceKeys.CURRENT_INCIDENT_HAS_VIDEO.name(), mCurrentIncidentHasVideo)
                .putBoolean(PreferenceKeys.SENT_VIDEO.name(), mSentVideo)
                .putBoolean(PreferenceKeys.DELETE_VIDEO_AFTER_SEND.name(), mDeleteVideoAfterSend)
                .putString(PreferenceKeys.CURRENT_INCIDENT_LATITUDE.name(), "" + mCurrentLatitude)
                .putString(PreferenceKeys.CURRENT_INCIDENT_LONGITUDE.name(), "" + mCurrentLongitude)
                .putLong(PreferenceKeys.CURRENT_VIDEO_LENGTH.name(), mVideoLength)
                .apply();

    }

    /**
     * Starts a new incident for a new video. Unlike reset, it keeps the report data and the
     * location-from-record flag, and it stamps the time at once through getIncidentTime(true,
     * ...).
     */
    public void videoReset(Context context) {
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;
        mCurrentIncidentId = StringUtils.generateUuid();
        mCurrentIncidentHasVideo = false;
        mSentVideo = false;
        mDeleteVideoAfterSend = false;
        mVideoLength = 0;

        // The forced reset sets mCurrentIncidentTime to now and persists it, before the batch
        // below writes it again.
        getIncidentTime(true, context);

        /* Save state */
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putString("" + PreferenceKeys.CURRENT_INCIDENT_ID, mCurrentIncidentId)
                .putLong("" + PreferenceKeys.CURRENT_INCIDENT_TIME, mCurrentIncidentTime)
                .putBoolean(PreferenceKeys.CURRENT_INCIDENT_HAS_VIDEO.name(), mCurrentIncidentHasVideo)
                .putBoolean(PreferenceKeys.SENT_VIDEO.name(), mSentVideo)
                .putBoolean(PreferenceKeys.DELETE_VIDEO_AFTER_SEND.name(), mDeleteVideoAfterSend)
                .putLong(PreferenceKeys.CURRENT_VIDEO_LENGTH.name(), mVideoLength)
                .apply();


    }

    /**
     * Returns the incident id, reloading it and the time from preferences when the field is null
     * or empty. If preferences hold no id either, reset creates and saves a new one.
     */
    public String getGuid(Context context) {
        if (mCurrentIncidentId == null || mCurrentIncidentId.length() == 0) {
            mCurrentIncidentId = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferenceKeys.CURRENT_INCIDENT_ID.name(), "");
            mCurrentIncidentTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PreferenceKeys.CURRENT_INCIDENT_TIME.name(), 0);

            if (mCurrentIncidentId.length() == 0) {
                reset(context);
            }
        }

        return mCurrentIncidentId;
    }

    /**
     * The time is set lazily, and 0 means not yet stamped. Example: after reset, the first call
     * with forceReset false stores System.currentTimeMillis(), and every later call returns that
     * same value until a reset or parseJourneyIntent changes it.
     */
    public long getIncidentTime(boolean forceReset, Context context) {
        if (forceReset || mCurrentIncidentTime == 0) {
            mCurrentIncidentTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(PreferenceKeys.CURRENT_INCIDENT_TIME.name(), mCurrentIncidentTime).apply();
        }
        return mCurrentIncidentTime;
    }

    public double getLatitude() {
        return mCurrentLatitude;
    }

    /**
     * 0 is treated as no location. For example, after reset mCurrentLatitude is 0, so the resource
     * fallback is returned. Latitude and longitude fall back independently.
     */
    public double getLatitudeWithFallback() {
        if (mCurrentLatitude == 0) {
            return mFallbackLatitude;
        }
        return mCurrentLatitude;
    }

    public double getLongitude() {
        return mCurrentLongitude;
    }

    public double getLongitudeWithFallback() {
        if (mCurrentLongitude == 0) {
            return mFallbackLongitude;
        }
        return mCurrentLongitude;
    }

    /**
     * Updates memory only; callers that need the location persisted go through
     * setIncidentLocation.
     */
    public void setLatLong(double latitude, double longitude) {
        mCurrentLatitude = latitude;
        mCurrentLongitude = longitude;
    }

    /* Set the recording-can-begin location as the tentative incident location */
    public void setCurrentLocationIfNeeded(Context context, Location location) {
        Log.d("m00", "setCurrentLocationIfNeeded");
        // don't replace the location if we already have one from the recording
        if (!mCurrentIncidentLocationWasFromRecord) {
            setIncidentLocation(context, location, false);
        }
    }

    /* Set the incident location, either based on in-recording-gps or a closer one */
    public void setIncidentLocation(Context context, Location location, boolean wasFromRecord) {
        // A null location is ignored, leaving the previous location and flag unchanged. Otherwise
        // the preferences are written before the fields are set in memory.
        if (location != null) {
            mCurrentIncidentLocationWasFromRecord = wasFromRecord;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString(PreferenceKeys.CURRENT_INCIDENT_LATITUDE.name(), "" + location.getLatitude());
            editor.putString(PreferenceKeys.CURRENT_INCIDENT_LONGITUDE.name(), "" + location.getLongitude());
            editor.putBoolean(PreferenceKeys.CURRENT_INCIDENT_LOCATION_WAS_FROM_RECORD.name(), mCurrentIncidentLocationWasFromRecord);

            editor.apply();

            setLatLong(location.getLatitude(), location.getLongitude());
        }
    }

    public void setVideoLength(Context context, long length) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(PreferenceKeys.CURRENT_VIDEO_LENGTH.name(), length).apply();
        mVideoLength = length;
    }

    /**
     * Get the file name to save video to
     *
     * @return filename
     */
    public String getFilename(Context context) {
        return Config.Video.getFilename(getGuid(context));
    }

    public String getAudioFilename(Context context) {
        return Config.Video.getAudioFilename(getGuid(context));
    }

    /**
     * Reads the journey result. Every answer of every path item goes into the report map except
     * incident_time, incident_date and incident_date_time, which feed the incident time. When
     * several items answer the same key, the last one read wins.
     */
    public void parseJourneyIntent(Intent data, Context context) {
        Bundle bundle = data.getExtras();

        String incidentTime[] = new String[0];
        Map<String, String> incidentData = new HashMap<>();

        // "0" marks that no date was answered, which leaves the stored incident time untouched
        // below.
        String incidentDate = "0";

        for (String key : bundle.keySet()) {
            if (key.equals(JourneyFragment.Result.pathItems.name())) {
                ArrayList<Bundle> bundleList = (ArrayList<Bundle>) bundle.getSerializable(key);
                for (Bundle b : bundleList) {
                    long date = b.getLong(JourneyFragment.Result.PathItem.date.name());
                    Bundle answers = b.getBundle(JourneyFragment.Result.PathItem.answers.name());
                    for (String key2 : answers.keySet()) {
                        if (key2.equals("incident_time")) {
                            // Time answers are split on ':' into hour and minute strings; for
                            // example "14:30" gives ["14", "30"].
                            incidentTime = answers.getString(key2).split(":");
                        } else if (key2.equals("incident_date")) {
                            incidentDate = answers.getString(key2);
                        } else if (key2.equals("incident_date_time")) {
                            incidentDate = answers.getString(key2);
                        } else {
                            incidentData.put(key2, answers.getString(key2));
                        }
                    }
                }
            }
        }

        /* Handle incident time and date selection */
        if (!TextUtils.equals(incidentDate, "0")) {
            Calendar cal = Calendar.getInstance();
            // The date answer is epoch milliseconds, and the hour and minute from the time answer
            // then replace its clock part. Example: a date at 00:00 with time "14:30" yields that
            // day at 14:30 in the default time zone, keeping the date's seconds and milliseconds.
            cal.setTimeInMillis(Long.parseLong(incidentDate));
            if (incidentTime != null && incidentTime.length > 0) {
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(incidentTime[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt(incidentTime[1]));
            }

            mCurrentIncidentTime = cal.getTimeInMillis();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(PreferenceKeys.CURRENT_INCIDENT_TIME.name(), mCurrentIncidentTime).apply();
        }

        // The report map is replaced, not merged, so answers from an earlier journey are dropped.
        mReportData = incidentData;
    }

    /**
     * Successful recording
     */
    public void addVideo(Context context, boolean deleteAfterSend) {
        // Marks the incident as having a video unless a known location lies outside the app's
        // bounds. lat and lon both 0 count as unknown and skip the check. When the location is out
        // of bounds, a notification is shown and no flag is changed.
        double lat = getLatitude();
        double lon = getLongitude();

        // if location has been detected, verify that it's within bounds
        if (lat != 0 || lon != 0) {
            boolean isInBounds = GeoLocation.isWithinBounds(context, lat, lon);

            if (!isInBounds) {
                showOutOfRangeNotification(context);
                return;
            }
        }

        mCurrentIncidentHasVideo = true;
        mDeleteVideoAfterSend = deleteAfterSend;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PreferenceKeys.CURRENT_INCIDENT_HAS_VIDEO.name(), mCurrentIncidentHasVideo)
                .putBoolean(PreferenceKeys.DELETE_VIDEO_AFTER_SEND.name(), mDeleteVideoAfterSend).apply();
    }

    public boolean getSentVideo() {
        return mSentVideo;
    }

    public void setSentVideo(boolean sent, Context context) {
        mSentVideo = sent;

        /* Save state */
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(PreferenceKeys.SENT_VIDEO.name(), mSentVideo).apply();
    }

    /**
     * Builds the API item from the current state. getGuid and getIncidentTime may create and
     * persist an id or a time if none exists yet. The report is copied, so the contact details
     * added below don't change mReportData.
     */
    public IncidentItemV2 toIncidentItem(Context context) {
        IncidentItemV2 item = new IncidentItemV2();
        item.setHasVideo(mCurrentIncidentHasVideo ? 1 : 0);
        item.setSentVideo(mSentVideo);
        item.setDeleteVideoAfterSend(mDeleteVideoAfterSend);
        item.setGuid(getGuid(context));
        item.setIncidentTime(getIncidentTime(false, context));
        item.setReport(new HashMap<String, String>(mReportData));
        item.setVideoLength(mVideoLength);

        insertContactInfoIfAvail(context, item.getReport());

        return item;
    }

    /**
     * Fills contact name, email and phone from saved user preferences only where the journey left
     * them null or empty, so an answer given in the journey takes precedence. Missing preferences
     * give empty strings.
     */
    private void insertContactInfoIfAvail(Context context, Map<String, String> report) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (TextUtils.isEmpty(report.get(PostIncidentApiKey.contact_name.name()))) {
            report.put(PostIncidentApiKey.contact_name.name(),
                    prefs.getString(PreferenceKeys.USER_NAME.name(), ""));
        }
        if (TextUtils.isEmpty(report.get(PostIncidentApiKey.contact_email.name()))) {
            report.put(PostIncidentApiKey.contact_email.name(),
                    prefs.getString(PreferenceKeys.EMAIL_ADDRESS.name(), ""));
        }
        if (TextUtils.isEmpty(report.get(PostIncidentApiKey.contact_phone.name()))) {
            report.put(PostIncidentApiKey.contact_phone.name(),
                    prefs.getString(PreferenceKeys.PHONE_NUMBER.name(), ""));
        }
    }

    public static void showTestVideoComplete(Context context) {
        showNotification(PushNotificationType.VIDEO_SENT, context.getString(R.string.notification_video_test_ticker), context);
        // getFilename goes through the singleton's getGuid, so the file of the current incident is
        // scanned.
        addToCameraRoll(context, getInstance().getFilename(context));
    }

    private static void showOutOfRangeNotification(Context context) {
        showNotification(PushNotificationType.OUT_OF_RANGE, context.getString(R.string.out_of_range_message), context);
    }

    public static void showSentVideoNotification(Context context) {
        showNotification(PushNotificationType.VIDEO_SENT, context.getString(R.string.notification_video_sent_ticker), context);
    }

    /**
     * The notification id is the type's ordinal, so a new notification of one type replaces the
     * previous one of that type, while different types coexist. VISIBILITY_SECRET hides it on a
     * secure lock screen.
     */
    public static void showNotification(PushNotificationType notificationType, String message, Context context) {

        Notification videoNotification = new NotificationCompat.Builder(context)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.app_notification_icon)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationType.ordinal(), videoNotification);
    }

    public static void addToCameraRoll(Context context, String filename) {
        String uri = "file://" + filename;
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse(uri));
        context.sendBroadcast(intent);
    }

}
