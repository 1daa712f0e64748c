/*
 * Turns an incoming push payload into a system notification. getIntent copies a received Intent's
 * extras, as strings, into an Intent aimed at this service. onHandleIntent runs on the worker
 * thread and builds a Notification model from the extras. It then has setupNotification post a
 * custom-layout notification and releases the wake lock. After posting, setupNotification asks
 * Glide on the main thread to load the payload image into the already-shown notification.
 */
package us.ixbebex.selmenex.shared.model;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import org.aclu.mobile.justice.mo.R;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import us.ixbebex.selmenex.shared.aws.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.ui.NewsItemsActivity;

public class PushNotificationIntentService extends IntentService {


    /**
     * Starts at 1000 and rises by one per posted notification, so each push is shown as its own
     * notification rather than replacing the last. It is static, so the count lasts as long as the
     * process.
     */
    private static int NOTIFICATION_ID = 1000;
    private static AlarmManager alarmManager;
    /**
     * Created on first use in setupNotification and then reused.
     */
    private static NotificationManager mNotificationManager;
    private Notification notification;
    public PushNotificationIntentService() {
        super("PushNotificationIntentService");

    }

    final private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            String collapseKey = intent.getStringExtra("collapse_key");
            int notificationId =
                    Integer.parseInt(collapseKey.substring(8));
            mNotificationManager.cancel(notificationId);
        }
    };

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intentx) {


        notification=new Notification(intentx);

        setupNotification(getApplicationContext(),intentx);
        // Releases the wake lock that WakefulBroadcastReceiver holds for this Intent. The image
        // load posted to the main thread may still finish afterwards.
        WakefulBroadcastReceiver.completeWakefulIntent(intentx);
    }


    private void setupNotification(Context context, Intent intentx){
        // Payload keys are the lowercase names of the aws enum, e.g. "message", "title" and
        // "image". The type value is then mapped through the shared enum, where an unknown key
        // gives MESSAGE.
        String message=intentx.getStringExtra(""+ PushNotificationType.MESSAGE);
        String title=intentx.getStringExtra(""+ PushNotificationType.TITLE);
        String imageUrl=intentx.getStringExtra(""+ PushNotificationType.IMAGE);
        us.ixbebex.selmenex.shared.enums.PushNotificationType type=us.ixbebex.selmenex.shared.enums.PushNotificationType.getValueOfByTypeKey(intentx.getStringExtra(""+ PushNotificationType.TYPE));


        // Starts as an empty object, so if the extra is absent or fails to parse, the empty object
        // is passed on.
        JSONObject extra=new JSONObject();
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_news_item);
        contentView.setImageViewResource(R.id.notification_icon, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.notification_title, title);
        contentView.setTextViewText(R.id.notification_message, message);


        try {
            extra= new JSONObject(intentx.getStringExtra(""+ PushNotificationType.EXTRA));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // WEB opens the extra's "url" in a viewer, and every other type opens NewsItemsActivity.
        PendingIntent pIntent=getPendingIntent(type,extra,true);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setCategory(android.app.Notification.CATEGORY_MESSAGE)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(android.app.Notification.PRIORITY_DEFAULT)
                .setContent(contentView)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pIntent);

        android.app.Notification notification = builder.build();

        // Adds vibration to the builder's defaults.
        notification.defaults |= android.app.Notification.DEFAULT_VIBRATE;


        // Auto-cancel removes the notification when tapped. Only-alert-once keeps the later update
        // from Glide from vibrating again.
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL | android.app.Notification.FLAG_ONLY_ALERT_ONCE;


        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }


        // Post-increment posts under the current id, then advances it. The first push is shown as
        // 1000 and leaves the counter at 1001.
        mNotificationManager.notify(NOTIFICATION_ID++,  notification);

        // NOTIFICATION_ID-1 is the id just posted. When the bitmap arrives, the target sets it
        // into the image view of contentView and re-posts under that same id.
        NotificationTarget notificationTarget = new NotificationTarget(
                getApplicationContext(),
                R.id.notification_image,
                contentView,
                notification,
                NOTIFICATION_ID-1);

        // Glide must be started on the main thread to load the image into the notification
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(R.mipmap.ic_launcher)
                        .into(notificationTarget);
            }
        });
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is reused
     * with its extras replaced.
     */
    private PendingIntent getPendingIntent(us.ixbebex.selmenex.shared.enums.PushNotificationType type,JSONObject extra,boolean value){

        Intent intent = null;

        if(type==us.ixbebex.selmenex.shared.enums.PushNotificationType.WEB){
            intent=new Intent(Intent.ACTION_VIEW);
            try {
                // If extra has no "url", the exception is printed and the intent is left without
                // data.
                intent.setData(Uri.parse(extra.getString("url")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            intent=new Intent(this,NewsItemsActivity.class);
        }

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Joins with a colon, e.g. ("Upload", "done") gives "Upload: done".
     */
    private static String getTickerText(String message, String stage) {
        return new StringBuffer(
        ).append(message).append(": ").append(stage).toString();
    }


    /**
     * The incoming Intent must carry extras. Each value is stored as text via + "", so a number
     * becomes its string form and a null value becomes "null". Each pair is logged at debug level.
     */
    public static Intent getIntent(Context context, Intent intent) {

        Bundle data = intent.getExtras();


        Intent newIntent = new Intent(context, PushNotificationIntentService.class);

        for (String key : data.keySet()) {

            newIntent.putExtra(key, data.get(key) + "");

            Timber.d("payload %s: %s", key, data.get(key));
        }


        return newIntent;

    }




}
