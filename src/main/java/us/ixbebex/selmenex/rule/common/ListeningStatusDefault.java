/*
 * Tracks whether listening is on, shows a persistent notification while it is, and keeps the flag
 * in default shared preferences so it survives restarts. The constructor restores the saved flag
 * and, if it is set, repeats the turn-on side effects. setListeningIsOn is the entry point that
 * switches state: it runs turnOnListening or turnOffListening, then saves the new value. Only
 * setListeningIsOn writes the in-memory flag and the preference; turnOnListening and
 * turnOffListening on their own change neither.
 */
package us.ixbebex.selmenex.rule.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import de.greenrobot.event.EventBus;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.WitnessModeToggle;
import us.ixbebex.selmenex.rule.events.LocationWitnessModeStartedEvent;
import us.ixbebex.selmenex.rule.services.WitnessModeIntentService;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;

public class ListeningStatusDefault implements ListeningStatus
{
    private final Context context;
    private final GoogleCloudMessagingManager googleCloudMessagingManager;
    /**
     * Mirrors the LISTENING_ON preference; setListeningIsOn compares against it to skip repeated
     * calls.
     */
    private boolean listeningIsOn = false;

    public ListeningStatusDefault(Context context, GoogleCloudMessagingManager googleCloudMessagingManager) {
        this.context = context;
        this.googleCloudMessagingManager = googleCloudMessagingManager;

        // this makes sure we start location updates if they are on
        listeningIsOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("" + APP_PREF_KEYS.LISTENING_ON, false);
        if (listeningIsOn) {
            // Only the notification and the started event are redone here; no preference is
            // written, and listeningIsOn is already true.
            turnOnListening();
        }
    }

    @Override
    public void setListeningIsOn(boolean on) {
        // The field was loaded from preferences, so asking for the state that is already saved
        // does nothing: no second notification, event or off-toggle is sent.
        if (listeningIsOn == on) {
            // nothing to do.
            return;
        }

        if (on) {
            turnOnListening();
        } else {
            turnOffListening();
        }

        // store this in the preferences.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("" + APP_PREF_KEYS.LISTENING_ON, on);
        // commit writes synchronously, so the saved flag is on disk before this method returns.
        edit.commit();
        // Set last, after the side effects and the save.
        listeningIsOn = on;

    }

    @Override
    public void turnOnListening() {
        setupNotification(context);
        // Subscribers on the default EventBus learn that listening started, and the notification
        // is already posted when they receive it.
        EventBus.getDefault().post(new LocationWitnessModeStartedEvent());
    }

    @Override
    public boolean isListeningIsOn() {
        return listeningIsOn;
    }

    @Override
    public void setupNotification(Context context) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);

        CharSequence tickerText = getTickerText(context);
        long when = System.currentTimeMillis();

        // set permanent intent
        Intent activityIntent = new Intent(context, Bystander.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);

        Notification notification = new NotificationCompat.Builder(context)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_witness_mode_on))
                .setSmallIcon(R.drawable.app_notification_icon)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .build();

        // Keep the notification from being cleared
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The id is fixed, so repeated calls replace the same notification rather than stack new
        // ones.
        notificationManager.notify(C2dmRegistrationUtils.NOTIFICATION_ID_LISTEN_IS_ON, notification);
    }

    @Override
    public String getTickerText(Context context) {
        // Joins the app name and the mode-on text with " ... " between them, giving "AppName ...
        // ModeText".
        StringBuffer string = new StringBuffer();

        string.append(context.getResources().getString(R.string.app_name));
        string.append(" ... ");
        string.append(context.getResources().getString(R.string.notification_witness_mode_on));
        return string.toString();

    }

    @Override
    public void turnOffListening() {
        WitnessModeToggle toggle = new WitnessModeToggle();
        // State 0 is the value sent to WitnessModeIntentService to switch the mode off, before the
        // notification is removed.
        toggle.setState(0);
        WitnessModeIntentService.send(context, toggle);
        cancelNotification();
    }

    @Override
    public void cancelNotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
