/*
 * Tests the first start through the launcher activity that the manifest names. The terms dialog is
 * shown first. Accepting it stores "eula.accepted", asks for permissions including fine location,
 * and shows the dashboard, while refusing it finishes the activity and stores nothing. Each test
 * gets a fresh Device rule and sets up the camera profile before launching.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The start, through the manifest's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class BystanderTest {

    /**
     * A new Device for each test; after each test it destroys any services left running.
     */
    @Rule
    public final Device device = new Device();

    @Test
    public void firstStartAsksForTheTermsThenShowsTheDashboard() {
        device.cameraProfile();
        Activity first = device.launch();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertNotNull(terms.findViewById(R.id.eula));

        // Accept the terms.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();

        assertFalse(terms.isShowing());
        // Location is asked for with the recording permissions.
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Acceptance is stored in the default shared preferences, and the second launch reads it
        // from there.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("eula.accepted", false));
        assertDashboard(first);

        // The next start goes straight to the dashboard.
        Activity next = device.launch();
        // No new dialog was shown: the latest is still the first launch's terms dialog.
        assertSame(terms, ShadowDialog.getLatestDialog());
        assertDashboard(next);
    }

    @Test
    public void refusingTheTermsClosesTheApp() {
        device.cameraProfile();
        Activity activity = device.launch();
        Dialog terms = ShadowDialog.getLatestDialog();

        ((AlertDialog) terms).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        device.idle();

        assertTrue(activity.isFinishing());
        // Missing counts as false, so this holds as long as refusing writes no true value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("eula.accepted", false));
    }

    /**
     * Checks all six dashboard buttons by the caption each one shows.
     */
    private static void assertDashboard(Activity activity) {
        assertCaption(activity, R.id.menu_record, R.string.dashboard_record_caption);
        assertCaption(activity, R.id.menu_report, R.string.dashboard_report_caption);
        assertCaption(activity, R.id.menu_listen, R.string.dashboard_witness_caption);
        assertCaption(activity, R.id.menu_rights, R.string.menu_rights);
        assertCaption(activity, R.id.menu_settings, R.string.menu_settings);
        assertCaption(activity, R.id.menu_help, R.string.menu_help);
    }

    private static void assertCaption(Activity activity, int buttonId, int captionId) {
        // The caption is looked up inside each button's own view, because every button has its own
        // R.id.caption child.
        TextView caption = activity.findViewById(buttonId).findViewById(R.id.caption);
        assertEquals(activity.getString(captionId), caption.getText().toString());
    }
}
