/*
 * Posts an "incident nearby" notification that opens a map at the incident's coordinates, then
 * removes it again after CustomSettings.INCIDENT_NOTIFICATION_EXPIRATION. getIntent is the
 * producer side: it copies latitude, longitude and timestamp from a JSON object into the extras
 * that onHandleIntent later reads. The notification id is the hash of the timestamp string, and
 * the same hash is recomputed when the delayed handler message cancels it. After posting, the wake
 * lock taken by the starting receiver is released.
 */
package us.ixbebex.selmenex.rule.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import org.json.JSONObject;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;

public class IncidentNotificationIntentService extends IntentService {

    private static final String INTENT = "SEND_VIDEO";
    /**
     * Static and lazily filled in setupNotification; the handler reads it, which works because it
     * is set before any message is scheduled.
     */
    private static NotificationManager mNotificationManager;
    private static AlarmManager alarmManager;

    public IncidentNotificationIntentService() {
        super(INTENT);
    }

    // Removes the incident notification again once the delay has passed
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The id is recomputed from the same timestamp extra as in notify, so this cancels
            // exactly the notification posted for that intent, or any later one whose timestamp
            // has the same hash.
            mNotificationManager.cancel(((Intent) msg.obj).getStringExtra(MobileJusticeListenField.TIME_STAMP+"").hashCode());
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        setupNotification(context, intent);
        // Must follow the notification work: it releases the wake lock acquired by
        // startWakefulService in the receiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
    private void setupNotification(Context context, Intent intent) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String ticker = getTickerText(context);
        long when = System.currentTimeMillis();
        String title = context.getResources().getString(R.string.app_name);
        String message = context.getResources().getString(R.string.notification_incident_nearby_content);

        // Request code 0 is shared by all calls, but each map intent has its own data URI, so
        // different incidents still get distinct PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, generateMapIntent(intent), 0);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.app_notification_icon)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent);
        Notification n = b.build();
        // Vibration is added to the defaults of the already built notification.
        n.defaults |= Notification.DEFAULT_VIBRATE;

        mNotificationManager.notify(intent.getStringExtra(MobileJusticeListenField.TIME_STAMP+"").hashCode(), n);

        // The whole intent travels as the message object so the handler can derive the same id
        // when the delay expires.
        handler.sendMessageDelayed(handler.obtainMessage(0, intent), CustomSettings.INCIDENT_NOTIFICATION_EXPIRATION);
    }
    private static String getTickerText(Context context){
        return context.getString(R.string.notification_incident_ticker_text, context.getString(R.string.app_name));
    }
    private static Intent generateMapIntent(Intent notification_intent){
        Bundle extras = notification_intent.getExtras();
        double lat = SimpleDB.convertSdbCoord(extras.getString(MobileJusticeListenField.LATITUDE+""));
        double lng = SimpleDB.convertSdbCoord(extras.getString(MobileJusticeListenField.LONGITUDE+""));

        Intent marker_intent = new Intent(Intent.ACTION_VIEW);
        marker_intent.setData(Uri.parse("http://maps.google.com/maps?q=+"+lat+","+"+"+lng));

        return marker_intent;
    }

    /**
     * A null data yields an intent with no extras; if a key is missing, getString throws, the
     * fields copied before it remain, and the rest stay unset.
     */
    public static Intent getIntent(Context context, JSONObject data){
        Intent intent = new Intent(context, IncidentNotificationIntentService.class);
        if(data != null) {
            try {
                intent.putExtra(MobileJusticeListenField.LATITUDE + "", data.getString(MobileJusticeListenField.LATITUDE + ""));
                intent.putExtra(MobileJusticeListenField.LONGITUDE + "", data.getString(MobileJusticeListenField.LONGITUDE + ""));
                intent.putExtra(MobileJusticeListenField.TIME_STAMP + "", data.getString(MobileJusticeListenField.TIME_STAMP + ""));

            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON:");
            }
        }
        return intent;
    }
}
