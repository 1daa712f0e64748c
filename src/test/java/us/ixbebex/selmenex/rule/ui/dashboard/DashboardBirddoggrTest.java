/*
 * Hosts each dashboard type in a Bystander activity through DashboardHost, with FlavourResources
 * shadowing the resources, and drives its buttons the way a user does. The tests check which
 * dashboard class a type picks and what each button starts, with which request code. They also
 * check how witness mode works with the location settings round trip, when the welcome bubble and
 * the share prompt show, and how the art is scaled once, kept in the files directory and shown
 * again. awaitArt waits for the art's background work before the tests that depend on it.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.click;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.host;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.opened;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.started;
import static us.ixbebex.selmenex.rule.ui.dashboard.DashboardHost.startedForResult;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.ui.video.VideoCaptureActivity;
import us.ixbebex.selmenex.rule.webview.BirddoggrEvents;
import us.ixbebex.selmenex.rule.webview.WebPage;
import us.ixbebex.selmenex.shared.dependencies.ListeningStatus;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * The dashboard_birddoggr family: DashboardMobileJustice, DashboardBirddoggr, DashboardParentPatrol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardBirddoggrTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void mobileJusticeButtons() {
        // A known location lets the listen button turn listening on directly, without the location
        // prompt.
        device.location(40.7, -74.0);
        Bystander activity = host(device, DashboardType.mobile_justice_2);
        assertTrue(DashboardHost.dashboard(activity) instanceof DashboardMobileJustice);
        TextView caption = activity.findViewById(R.id.menu_rights).findViewById(R.id.caption);
        // A typeface different from a plain TextView's default shows that the caption got its own
        // font.
        assertNotSame(new TextView(activity).getTypeface(), caption.getTypeface());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_message).getVisibility());

        click(activity, R.id.menu_listen);
        assertTrue(SelmenexRuleDependencyInjector.getInstance().getListeningStatus().isListeningIsOn());
        ImageView witness = activity.findViewById(R.id.witness_state);
        assertEquals(R.drawable.witness_dot_green, shadowOf(witness.getDrawable()).getCreatedFromResId());
        // Turning listening on hides the welcome message.
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_message).getVisibility());

        recordReportTest(activity);
        click(activity, R.id.menu_rights);
        // The rights button opens a WebPage.
        started(activity, WebPage.class);
        click(activity, R.id.liberty_art);
        // Tapping the art opens the organisation URL.
        assertEquals(activity.getString(R.string.org_url), opened(activity));
    }

    @Test
    public void welcomeBubbleShowsOnTheFirstStartOnly() throws Exception {
        Bystander activity = host(device, DashboardType.mobile_justice_california);
        awaitArt(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_triangle).getVisibility());
        // Closing the bubble hides both its triangle and its message.
        activity.findViewById(R.id.welcome_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_triangle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_message).getVisibility());

        // A new launch shows no welcome message, so closing it is remembered beyond this activity.
        Bystander next = (Bystander) device.launch();
        assertEquals(View.GONE, next.findViewById(R.id.welcome_message).getVisibility());
    }

    @Test
    public void witnessWithGpsOffAsksForLocationAndTurnsOnWhenItComesBack() {
        DashboardHost.gpsOff(device);
        Bystander activity = host(device, DashboardType.selmenex);
        ListeningStatus listening = SelmenexRuleDependencyInjector.getInstance().getListeningStatus();

        click(activity, R.id.menu_listen);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dashboard_alert_requires_location_services), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        // The location settings page is started for a result under the ENABLE_LOCATION request
        // code, and listening stays off until it returns.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(RequestEnum.ENABLE_LOCATION.ordinal(), settings.requestCode);
        assertFalse(listening.isListeningIsOn());

        device.location(40.7, -74.0);
        // Even a cancelled result turns listening on once a location is available again.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(listening.isListeningIsOn());
        ImageView witness = activity.findViewById(R.id.witness_state);
        assertEquals(R.drawable.witness_dot_green, shadowOf(witness.getDrawable()).getCreatedFromResId());

        // turning it off needs no GPS
        DashboardHost.gpsOff(device);
        click(activity, R.id.menu_listen);
        assertFalse(listening.isListeningIsOn());
        // The dot turns red when listening is off.
        assertEquals(R.drawable.witness_dot_red, shadowOf(witness.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharePromptAfterATestRecordingOnly() throws Exception {
        Bystander activity = host(device, DashboardType.selmenex);
        awaitArt(activity);
        View share = activity.findViewById(R.id.share_message);
        click(activity, R.id.menu_report);
        // Returning from a report does not show the share prompt.
        device.leaveAndReturn(activity);
        assertEquals(View.GONE, share.getVisibility());

        click(activity, R.id.menu_test);
        device.leaveAndReturn(activity);
        // Returning from a test recording does; the share button opens a chooser and hides the
        // prompt, which stays hidden on the next return.
        assertEquals(View.VISIBLE, share.getVisibility());
        activity.findViewById(R.id.share_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, share.getVisibility());
        device.leaveAndReturn(activity);
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void artIsScaledToItsViewIntoTheFilesDirectory() throws Exception {
        Bystander activity = host(device, DashboardType.selmenex);
        ImageView art = activity.findViewById(R.id.liberty_art);
        // The scaled art is kept under this name in the app's files directory.
        File scaled = new File(activity.getFilesDir(), "LIBERTY_SCALED.PNG");
        awaitArt(activity);
        Bitmap kept = BitmapFactory.decodeFile(scaled.getPath());
        // Both the kept file and the shown bitmap have exactly the view's size.
        assertEquals(art.getWidth(), kept.getWidth());
        assertEquals(art.getHeight(), kept.getHeight());
        Bitmap shown = ((BitmapDrawable) art.getDrawable()).getBitmap();
        assertEquals(art.getWidth(), shown.getWidth());
        assertEquals(art.getHeight(), shown.getHeight());

        // coming back, the kept picture is shown
        device.leaveAndReturn(activity);
        assertEquals(kept.getWidth(), ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void birddoggrListenOpensTheEventsPage() {
        Bystander activity = host(device, DashboardType.birddoggr);
        assertTrue(DashboardHost.dashboard(activity) instanceof DashboardBirddoggr);
        ImageView witness = activity.findViewById(R.id.witness_state);
        // The birddoggr dashboard starts with the dot off.
        assertEquals(R.drawable.witness_dot_off, shadowOf(witness.getDrawable()).getCreatedFromResId());
        click(activity, R.id.menu_listen);
        started(activity, BirddoggrEvents.class);
        // Here listen opens the events page instead of turning listening on.
        assertFalse(SelmenexRuleDependencyInjector.getInstance().getListeningStatus().isListeningIsOn());
        recordReportTest(activity);
    }

    @Test
    public void parentPatrolButtons() {
        Bystander activity = host(device, DashboardType.parent_patrol);
        assertTrue(DashboardHost.dashboard(activity) instanceof DashboardParentPatrol);
        recordReportTest(activity);
    }

    /**
     * Waits (at most five seconds) for the art scaled off the main thread to be kept, then shown:
     * the dashboard reads the kept file when it comes back.
     */
    private static void awaitArt(Bystander activity) throws InterruptedException {
        ImageView art = activity.findViewById(R.id.liberty_art);
        // At most 500 rounds of 10 ms, five seconds in all. Sleeping lets the background thread
        // work, and idling the main looper for the same time runs what that thread posts. On
        // timeout the loop just ends and the caller's checks fail.
        for (int i = 0; i < 500 && art.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static void recordReportTest(Bystander activity) {
        click(activity, R.id.menu_record);
        // Record starts video capture for a result under RETURNED_FROM_VIDEO; report starts the
        // journey under RETURNED_FROM_SURVEY.
        startedForResult(activity, VideoCaptureActivity.class, RequestEnum.RETURNED_FROM_VIDEO);
        click(activity, R.id.menu_report);
        startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY);
        click(activity, R.id.menu_test);
        // The test button starts video capture with VIDEO_CAPTURE_KEY_IS_TEST set to true.
        assertTrue(started(activity, VideoCaptureActivity.class).getBooleanExtra("VIDEO_CAPTURE_KEY_IS_TEST", false));
    }
}
