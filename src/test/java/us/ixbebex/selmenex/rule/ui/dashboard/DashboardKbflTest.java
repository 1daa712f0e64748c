/*
 * Robolectric tests of the kbfl dashboard, which shows the on and off state of its listen and
 * broadcast-location buttons by their background colours. The first test toggles each button twice
 * and checks the colour after every click. It also checks the listening status held by
 * SelmenexRuleDependencyInjector and the BROADCAST_LOCATION preference, and then the report
 * button's journey start. The second test turns GPS off before hosting and checks that listen
 * raises the location-services alert and stays off.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.click;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.host;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.startedForResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * DashboardKbfl: the listen and broadcast-location toggles, shown by their colours, and report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardKbflTest {

    /**
     * Background colour of a button that is on; colour compares against this and OFF exactly.
     */
    private static final int ON = Color.parseColor("#f94826");
    private static final int OFF = Color.parseColor("#3e3eda");

    @Rule
    public final Device device = new Device();

    @Test
    public void kbflButtons() {
        // A known location is set before hosting so that listen can turn on, unlike in the GPS-off
        // test.
        device.location(29.76, -95.37);
        Bystander activity = host(device, DashboardType.kbfl);
        ListeningStatus listening = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();
        TextView report = activity.findViewById(R.id.menu_report);
        // The report caption uses a typeface other than a plain TextView's default.
        assertNotSame(new TextView(activity).getTypeface(), report.getTypeface());
        assertEquals(OFF, colour(activity, R.id.menu_listen));
        assertEquals(OFF, colour(activity, R.id.menu_broadcast));

        click(activity, R.id.menu_listen);
        // Listening is read from the injector's shared ListeningStatus, not from the view.
        assertTrue(listening.isListeningIsOn());
        assertEquals(ON, colour(activity, R.id.menu_listen));
        click(activity, R.id.menu_listen);
        assertFalse(listening.isListeningIsOn());
        assertEquals(OFF, colour(activity, R.id.menu_listen));

        click(activity, R.id.menu_broadcast);
        assertEquals(ON, colour(activity, R.id.menu_broadcast));
        // The preference key is the string form of the PreferenceKeys constant; the default of
        // false makes the assertion prove that true was stored.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("" + PreferenceKeys.BROADCAST_LOCATION, false));
        // A newly launched dashboard reads the stored preference and starts ON; the checks below
        // still use the first activity.
        assertEquals(ON, colour(device.launch(), R.id.menu_broadcast));
        click(activity, R.id.menu_broadcast);
        assertEquals(OFF, colour(activity, R.id.menu_broadcast));
        // The default of true here makes the assertion prove that false was stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("" + PreferenceKeys.BROADCAST_LOCATION, true));

        click(activity, R.id.menu_report);
        startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY);
    }

    @Test
    public void listenWithGpsOffAsksForLocationAndStaysOff() {
        // GPS must be off before hosting so the dashboard sees it disabled from the start.
        DashboardHost.gpsOff(device);
        Bystander activity = host(device, DashboardType.kbfl);
        click(activity, R.id.menu_listen);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dashboard_alert_requires_location_services), shadowOf(ask).getMessage().toString());
        assertFalse(SelmenexRuleDependencyInjector.getInstance().getListeningStatus().isListeningIsOn());
        assertEquals(OFF, colour(activity, R.id.menu_listen));
    }

    private static int colour(Activity activity, int id) {
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }
}
