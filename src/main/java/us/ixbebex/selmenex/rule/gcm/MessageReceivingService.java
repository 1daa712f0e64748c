/*
 * Registers the device with cloud messaging the first time the service is created and hands the
 * new id to the messaging manager and the SNS subscription service. The registration runs in an
 * AsyncTask because the register call does network work. The static saveToLog path builds a
 * notification with a custom layout whose tap opens a map at the coordinates in the intent. Its id
 * is taken from the timestamp extra, and Glide later loads a remote image into that same
 * notification. onBind returns null, so the service can be started but not bound.
 */
package us.ixbebex.selmenex.rule.gcm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.amazon.sns.push.RegisterApplicationSubscriptionIntentService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.common.GoogleCloudMessagingManager;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeListenField;
import us.ixbebex.selmenex.shared.custom.CustomSettings;

public class MessageReceivingService extends Service {

    private GoogleCloudMessaging gcm;
    private GoogleCloudMessagingManager googleCloudMessagingManager = SelmenexRuleDependencyInjector.getInstance().getGoogleCloudMessagingManager();
    private static NotificationManager mNotificationManager;
    private static AlarmManager alarmManager;

    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mNotificationManager.cancel(Integer.parseInt(((Intent) msg.obj).getStringExtra("collapse_key").substring(8)));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before register runs, so the background task normally sees a non-null instance.
        gcm = GoogleCloudMessaging.getInstance(getBaseContext());
        Log.i("m00", "first time? " + googleCloudMessagingManager.isFirstTimeRegistration());
        // Registration is skipped entirely unless the manager reports a first-time registration.
        if (googleCloudMessagingManager.isFirstTimeRegistration()) {
            register();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    protected static void saveToLog(Intent intent, Context context) {
        Bundle notification = intent.getExtras();
        setupNotification(context, intent);
    }
    private void register() {
        Log.i("m00", "register gcm");

        // On IOException nothing is stored and the subscription service is not started; the task's
        // return value is never read.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    if(gcm != null) {
                        String registrationId = gcm.register(CustomSettings.getProjectId(MessageReceivingService.this));

                        Log.i("m00", "MessageReceivingService - setRegistrationId " + registrationId);
                        // The id is stored in the manager before the subscription service is
                        // started with the same value.
                        googleCloudMessagingManager.setRegistrationId(registrationId);
                        RegisterApplicationSubscriptionIntentService.startMe(getApplicationContext(), registrationId);
                    }
                } catch (IOException ex) {
                    Log.i("Registration Error", ex.getMessage());
                }
                return true;
            }
        };
        task.execute(null, null, null);
    }

    private static void setupNotification(Context context, Intent intent) {
                if (alarmManager == null) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
                if (mNotificationManager == null) {
                    mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }

                String ticker = getTickerText(context);
                String title = context.getResources().getString(R.string.app_name);
                String message = context.getResources().getString(R.string.notification_incident_nearby_content);
                long when = System.currentTimeMillis();

        // The custom view shows the literal texts "Title" and "Message" and the app icon;
        // setContent below makes it the notification's content view.
        RemoteViews collapseView = new RemoteViews(context.getPackageName(), R.layout.notification_news_item);
        collapseView.setImageViewResource(R.id.notification_icon, R.drawable.app_notification_icon);
        collapseView.setTextViewText(R.id.notification_title, "Title");
        collapseView.setTextViewText(R.id.notification_message, "Message");

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, generateMapIntent(intent), 0);

        BitmapFactory.decodeResource(context.getResources(), R.drawable.app_notification_icon);
                NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                        .setTicker(ticker)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.app_notification_icon)
                        .setContentIntent(contentIntent)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setContent(collapseView)
                        .setWhen(when);

        Notification n = b.build();

        // The id is the integer formed by the timestamp string from index 8 on, e.g.
        // "1712345678901" gives "78901" and so 78901; a shorter string or non-digit remainder
        // makes this throw before anything is posted.
        mNotificationManager.notify(Integer.parseInt(intent.getStringExtra(MobileJusticeListenField.TIME_STAMP+"").substring(8)), n);

        // Loads the remote image into the notification's custom view, the one posted under that id
        NotificationTarget target = new NotificationTarget(context, R.id.notification_image, collapseView, n,
                Integer.parseInt(intent.getStringExtra(MobileJusticeListenField.TIME_STAMP+"").substring(8)));
        // Glide loads asynchronously; when the bitmap arrives, the NotificationTarget sets it into
        // the image view and re-posts the notification under the id given above.
        Glide.with(context).asBitmap()
                .load("https://storage.googleapis.com/gweb-uniblog-publish-prod/static/blog/images/google-200x200.7714256da16f.png")
                .into(target);
    }
    private static String getTickerText(Context context) {
        // App name and ticker text are concatenated with no separator between them.
        StringBuffer title = new StringBuffer(context.getResources().getString(R.string.app_name));
        title.append(context.getResources().getString(R.string.notification_incident_ticker_text));
        return title.toString();
    }
    private static Intent generateMapIntent(Intent notification_intent){
        Bundle extras = notification_intent.getExtras();
        // The stored coordinate strings are converted to doubles by SimpleDB, as in the incident
        // service.
        double lat = SimpleDB.convertSdbCoord(extras.getString(MobileJusticeListenField.LATITUDE+""));
        double lng = SimpleDB.convertSdbCoord(extras.getString(MobileJusticeListenField.LONGITUDE+""));

        Intent marker_intent = new Intent(Intent.ACTION_VIEW);
        marker_intent.setData(Uri.parse("http://maps.google.com/maps?q=+"+lat+","+"+"+lng));

        return marker_intent;
    }

}
