/*
 * Turns witness mode on and off with the dashboard's listen button. Each time it checks the LED
 * drawable, the lasting notification with id 1000, and whether a new location is written to
 * witnessModeToggle.json in internal storage.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.ixbebex.selmenex.shared.util.FileUtils;

/**
 * The witness button: listening on (LED, lasting notification, locations reported) and off.
 */
@RunWith(RobolectricTestRunner.class)
public class WitnessModeTest extends MainScreen {

    @Test
    public void witnessButtonTurnsListeningOnThenOff() {
        Activity main = dashboard();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        click(main, R.id.menu_listen);
        assertEquals(R.drawable.led_state_on, led(main));
        Notification on = shadowOf(notifications).getNotification(1000);
        assertEquals(main.getString(R.string.notification_witness_mode_on), on.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_NO_CLEAR keeps the notification from being swiped away while listening.
        assertTrue((on.flags & Notification.FLAG_NO_CLEAR) != 0);
        device.location(40.75, -73.99);
        // The latitude is written as a quoted string.
        assertTrue(toggle(main).contains("\"latitude\":\"40.75\""));
        device.runServices();

        click(main, R.id.menu_listen);
        assertEquals(R.drawable.led_state_off, led(main));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        device.runServices();
        device.location(40.76, -73.98);
        // Once listening is off, a new location is no longer written.
        assertFalse(toggle(main).contains("40.76"));
    }

    private static int led(Activity main) {
        ImageView state = main.findViewById(R.id.menu_listen).findViewById(R.id.state);
        // The resource id the shown drawable was created from, compared with the LED drawables.
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    private static String toggle(Context context) {
        return FileUtils.openInternalString(context, "witnessModeToggle.json");
    }
}
