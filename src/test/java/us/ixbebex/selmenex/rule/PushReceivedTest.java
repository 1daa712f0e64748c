/*
 * Robolectric tests of how pushes, delivered as GCM RECEIVE broadcasts, turn into notifications,
 * keyed on the type extra: i for an incident nearby, m for news and w for a web link. push sends
 * the broadcast and runs the services it starts; notifications, news and imageOf then read back
 * what the notification manager holds. The subscription preference gates news only. The last test
 * checks the topic ARN chosen for one app id and home region.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.List;

import us.ixbebex.selmenex.shared.custom.CustomSettings;
import us.ixbebex.selmenex.shared.ui.NewsItemsActivity;

/**
 * Pushes as GCM delivers them to ExternalReceiver: incident nearby, and news while subscribed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void anIncidentPushShowsTheIncidentNearbyNotificationThatOpensTheMap() {
        // Coordinates use the stored form: 01038581234 becomes +38.581234 and 00878510000 becomes
        // -121.49 in the map link.
        push(new Intent().putExtra("type", "i").putExtra("latitude", "01038581234")
                .putExtra("longitude", "00878510000").putExtra("time-stamp", "20250101120000"));

        // Incident notifications are looked up by the hashCode of their time-stamp.
        Notification notification = notifications().getNotification("20250101120000".hashCode());
        assertEquals(device.app().getString(R.string.notification_incident_nearby_content),
                notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://maps.google.com/maps?q=+38.581234,+-121.49", tap.getDataString());
    }

    @Test
    public void aNewsPushShowsTitleMessageAndImageAndOpensTheAlerts() throws Exception {
        // A real drawable from the source tree, passed as a file URL.
        File image = new File("src/main/res/drawable/info_alerts.png");
        push(new Intent().putExtra("type", "m").putExtra("title", "Know your rights")
                .putExtra("message", "New page").putExtra("image", "file://" + image.getAbsolutePath()));
        // The image can appear after the notification does. This polls up to 200 times at 50 ms,
        // about ten seconds in all, and idles the main looper each round.
        for (int wait = 0; wait < 200 && imageOf(news()) == null; wait++) {
            Thread.sleep(50);
            device.idle();
        }

        Notification notification = news();
        assertEquals("Know your rights", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New page", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(imageOf(notification));
        assertEquals(NewsItemsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aWebPushOpensItsUrl() {
        // For web pushes, the URL comes inside the JSON in the extra field.
        push(new Intent().putExtra("type", "w").putExtra("title", "Rally").putExtra("message", "Today")
                .putExtra("extra", "{\"url\":\"https://example.org/rally\"}"));

        Intent tap = shadowOf(news().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/rally", tap.getDataString());
    }

    @Test
    public void unsubscribedNoNewsNotificationButIncidentsStillShow() {
        // The key is spelled exactly as the app stores it.
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit()
                .putBoolean("SUBCRIBE_TO_NOTIFICATIONS", false).commit();
        push(new Intent().putExtra("type", "m").putExtra("title", "Rally").putExtra("message", "Today"));
        assertTrue(notifications().getAllNotifications().isEmpty());

        // Here the incident's fields come inside the extra JSON rather than as separate extras,
        // and the incident still shows while news is off.
        push(new Intent().putExtra("type", "i").putExtra("extra",
                "{\"latitude\":\"01038581234\",\"longitude\":\"00878510000\",\"time-stamp\":\"20250101120000\"}"));
        assertEquals(1, notifications().getAllNotifications().size());
    }

    @Test
    public void aPushWithoutTypeShowsNothing() {
        push(new Intent().putExtra("message", "Today"));
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void aGeorgiaUserOfLatinoJusticeVotoGetsTheGeorgiaNewsTopic() {
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit().putString("USER_HOME_REGION", "Georgia").commit();
        final Resources resources = device.app().getResources();
        // Wraps the app context so that only getString for app_id changes; every other id and
        // resource lookup falls through to the real resources.
        Context votoApp = new ContextWrapper(device.app()) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.app_id ? "latino-justice-voto" : resources.getString(id);
                    }
                };
            }
        };

        // Georgia as the home region adds _ga to the app's topic ARN.
        assertEquals(device.app().getString(R.string.app_topic_arn) + "_ga", CustomSettings.getTopicArn(votoApp));
    }

    private void push(Intent data) {
        // The action and package category are set the way GCM delivers them; runServices then runs
        // any service the receiver starts.
        device.broadcast(data.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(device.app().getPackageName()));
        device.runServices();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) device.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Asserts exactly one notification, so any test that calls this must have produced only one.
     */
    private Notification news() {
        List<Notification> all = notifications().getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private ImageView imageOf(Notification notification) {
        // Inflates the notification's custom view into a throwaway parent. Returns null while the
        // image view has no drawable yet.
        View view = notification.contentView.apply(device.app(), new FrameLayout(device.app()));
        ImageView image = view.findViewById(R.id.notification_image);
        return image.getDrawable() == null ? null : image;
    }
}
