/*
 * Opens the settings screen from the dashboard menu and taps preference rows the way a user would,
 * by clicking their positions in the list. Each test checks one effect: the version summary, the
 * web page each info row starts, the device admin request behind the lock box, the SNS
 * subscription behind the notifications box, and the stored broadcast location flag. tap idles the
 * device after each click, so a tap's effects are visible when it returns.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.amazonaws.services.sns.AmazonSNSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import us.ixbebex.selmenex.rule.common.Preferences;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.aws.AwsSns;
import us.ixbebex.selmenex.shared.custom.CustomSettings;

/**
 * The settings screen: version, lock screen, pages, notifications, broadcast location.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainScreen {

    @Test
    public void settingsShowTheVersionAndOpenTheirPages() {
        PreferenceActivity settings = settings();
        // The summary is the long app name, a dash and the version name.
        assertEquals(settings.getString(R.string.app_name_long) + " - 4.2.0", settings.findPreference("VERSION_NAME").getSummary());
        String[] keys = {"ABOUT", "TERMS", "PRIVACY"};
        for (String key : keys) {
            // Each info row starts WebPage with its own key as WEB_VIEW_TYPE.
            tap(settings, key);
            Intent page = shadowOf(device.app()).getNextStartedActivity();
            assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
            assertEquals(key, page.getStringExtra(WebPage.WEB_VIEW_TYPE));
        }
    }

    @Test
    public void lockScreenBoxFollowsTheDeviceAdminAnswer() {
        PreferenceActivity settings = settings();
        CheckBoxPreference lock = (CheckBoxPreference) settings.findPreference("ENABLE_SCREEN_LOCK");
        for (int answer : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // The box is unchecked before each round so the tap asks for device admin again; only
            // an OK answer leaves it checked.
            lock.setChecked(false);
            tap(settings, "ENABLE_SCREEN_LOCK");
            Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
            shadowOf(settings).receiveResult(ask, answer, null);
            assertEquals(answer == Activity.RESULT_OK, lock.isChecked());
        }
    }

    @Test
    public void notificationsOffAndOnUnsubscribeAndSubscribeTheDevice() throws Exception {
        PreferenceActivity settings = settings();
        // Services run again and again until the device has an endpoint ARN, which the
        // subscription counts below need.
        await(() -> {
            device.runServices();
            return AwsSns.getDeviceArn(settings).length() > 0;
        });
        // This local hides the device field, hence this.device further down.
        String device = AwsSns.getDeviceArn(settings);
        String topic = CustomSettings.getTopicArn(settings);
        int before = subscriptions(topic, device);

        // After two taps the box is back where it started, and running the services then leaves
        // one more subscription of this endpoint to the topic than before; one further tap brings
        // the count back.
        tap(settings, "SUBCRIBE_TO_NOTIFICATIONS");
        tap(settings, "SUBCRIBE_TO_NOTIFICATIONS");
        this.device.runServices();
        assertEquals(before + 1, subscriptions(topic, device));
        tap(settings, "SUBCRIBE_TO_NOTIFICATIONS");
        this.device.runServices();
        assertEquals(before, subscriptions(topic, device));
    }

    @Test
    public void broadcastLocationIsStored() {
        PreferenceActivity settings = settings();
        assertFalse(CustomSettings.broadcastLocation(settings));
        tap(settings, "BROADCAST_LOCATION");
        assertTrue(CustomSettings.broadcastLocation(settings));
    }

    private PreferenceActivity settings() {
        Activity main = dashboard();
        click(main, R.id.menu_settings);
        // The cast fails unless the menu opened the app's Preferences screen.
        return (Preferences) device.startNext();
    }

    /**
     * The user taps the preference's row in the settings list.
     */
    private void tap(PreferenceActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the Preference object; a key with no row clicks
            // nothing, but the device is still idled.
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        device.idle();
    }

    private static int subscriptions(String topic, String endpoint) {
        int count = 0;
        // Each subscription is a list with the topic at index 0 and the endpoint at index 2; every
        // matching entry counts, duplicates included.
        for (List<String> subscription : AmazonSNSClient.getSubscriptions().values()) {
            if (subscription.get(0).equals(topic) && subscription.get(2).equals(endpoint)) {
                count++;
            }
        }
        return count;
    }
}
