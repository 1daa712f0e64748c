/*
 * Robolectric tests of the latino_justice_voto dashboard, the base layout with record, test,
 * report, logo, rights and help. With a camera, the first test checks the dashboard fragment's
 * class, a caption and an icon, and then the one start each click makes. Record and test both open
 * VideoCaptureActivity and differ only in the test-mode extra. Without a camera, the second test
 * checks that both video buttons are disabled and that an alert says so.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.click;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.host;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.hostWithoutCamera;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.opened;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.started;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.startedForResult;

import android.app.AlertDialog;
import android.widget.ImageView;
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
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.video.VideoCaptureActivity;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * DashboardLatinoJustice: the base dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardLatinoJusticeTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void baseDashboardButtons() {
        Bystander activity = host(device, DashboardType.latino_justice_voto);
        // DashboardHost.dashboard reads the fragment in R.id.container, which is where the hosted
        // type's dashboard is placed.
        assertTrue(DashboardHost.dashboard(activity) instanceof DashboardLatinoJustice);
        assertEquals(activity.getString(R.string.menu_rights), ((TextView) activity.findViewById(R.id.menu_rights).findViewById(R.id.caption)).getText().toString());
        ImageView icon = activity.findViewById(R.id.menu_help).findViewById(R.id.icon);
        // The help icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.info_help, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(activity, R.id.menu_record);
        // A real recording carries the test-mode extra as false or leaves it out; both read as
        // false here.
        assertFalse(started(activity, VideoCaptureActivity.class).getBooleanExtra("VIDEO_CAPTURE_KEY_IS_TEST", false));
        click(activity, R.id.menu_test);
        assertTrue(started(activity, VideoCaptureActivity.class).getBooleanExtra("VIDEO_CAPTURE_KEY_IS_TEST", false));
        click(activity, R.id.menu_report);
        // Report is started for a result so that RETURNED_FROM_SURVEY comes back to the dashboard.
        startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY);
        click(activity, R.id.logo);
        // The logo opens the org_url string through ACTION_VIEW.
        assertEquals(activity.getString(R.string.org_url), opened(activity));
        click(activity, R.id.menu_rights);
        started(activity, WebPage.class);
    }

    @Test
    public void withoutACameraRecordAndTestAreOffAndTheUserIsTold() {
        // hostWithoutCamera skips the camera profile but keeps the permissions and the accepted
        // terms.
        Bystander activity = hostWithoutCamera(device, DashboardType.latino_justice_voto);
        assertFalse(activity.findViewById(R.id.menu_record).isEnabled());
        assertFalse(activity.findViewById(R.id.menu_test).isEnabled());
        // The alert is raised while hosting, with no click, and it starts nothing.
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Record Unavailable", shadowOf(told).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
