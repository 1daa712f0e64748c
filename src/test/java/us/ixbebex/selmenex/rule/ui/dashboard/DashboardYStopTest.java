/*
 * A Robolectric test of the y_stop dashboard: it checks two of the flavour's captions, then starts
 * the journey that each of the two report buttons requested and reads the journeyId argument of
 * its fragment. The police report button gives journey 1, and the plain report button gives
 * journey 0. device.start turns each recorded intent into a live JourneyActivity so its fragment
 * can be read.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.click;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.host;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.startedForResult;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.util.journey.activity.JourneyActivity;
import us.ixbebex.util.journey.fragment.JourneyFragment;

/**
 * DashboardYStop: the police report button opens journey 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardYStopTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void policeReportOpensJourneyOne() {
        Bystander activity = host(device, DashboardType.y_stop);
        // In this flavour the alerts button reads NEWS and the settings button reads SETUP.
        assertEquals("NEWS", ((TextView) activity.findViewById(R.id.menu_alerts).findViewById(R.id.caption)).getText().toString());
        assertEquals("SETUP", ((TextView) activity.findViewById(R.id.menu_settings).findViewById(R.id.caption)).getText().toString());

        click(activity, R.id.menu_report_to_police);
        // startedForResult checks the class and request and hands the intent to device.start,
        // which creates the journey screen from it.
        JourneyActivity police = (JourneyActivity) device.start(
                startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY));
        // The police button started only that one journey, so no other start is waiting.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The journey number reaches the fragment as an int argument keyed by the journeyId
        // extra's name.
        assertEquals(1, police.getJourneyFragment().getArguments().getInt(JourneyFragment.Extras.journeyId.name()));

        click(activity, R.id.menu_report);
        JourneyActivity report = (JourneyActivity) device.start(
                startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY));
        // Plain report carries journey 0 in the same argument.
        assertEquals(0, report.getJourneyFragment().getArguments().getInt(JourneyFragment.Extras.journeyId.name()));
    }
}
