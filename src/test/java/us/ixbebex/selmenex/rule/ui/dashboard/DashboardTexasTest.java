/*
 * Robolectric tests of the mobile_justice_texas dashboard. The first test fills and submits the
 * welcome form, runs services so the backend receives the user settings, and checks the stored
 * contact preferences, the TwitterChannel and playlist starts, and that a new launch keeps the
 * form hidden. The upload tests use pick, which closes the form, answers the video picker with a
 * URI, and polls until the progress spinner hides. A readable pick is copied into a new incident's
 * video file and queued, with PostIncidentTaskService then started. An unreadable pick raises an
 * alert that offers another pick, and a paused executor keeps the copy running so that leaving the
 * screen is shown to hide the spinner.
 */
package us.ixbebex.selmenex.rule.ui.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.Config.Video;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.api.model.IncidentItemV2;
import us.ixbebex.selmenex.rule.api.model.IncidentItemsV2;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.enums.RequestEnum;
import us.ixbebex.selmenex.rule.services.PostIncidentTaskService;
import us.ixbebex.selmenex.rule.webview.TwitterChannel;
import us.ixbebex.selmenex.shared.enums.DashboardType;
import us.ixbebex.selmenex.shared.preferences.PreferenceKeys;
import us.ixbebex.util.journey.activity.JourneyActivity;

/**
 * DashboardTexas: the welcome form, the gallery upload, Twitter and the YouTube playlist.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlavourResources.class)
public class DashboardTexasTest {

    @Rule
    public final Device device = new Device();

    /**
     * The backend records the user settings the welcome form sends.
     */
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = device.backend(null);
    }

    @Test
    public void texasButtons() {
        Bystander activity = host(device, DashboardType.mobile_justice_texas);
        View welcome = activity.findViewById(R.id.welcome_message);
        // On a first launch the welcome form is visible.
        assertEquals(View.VISIBLE, welcome.getVisibility());
        ((EditText) activity.findViewById(R.id.user_email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.user_phone)).setText("+15551234567");
        ((EditText) activity.findViewById(R.id.user_zip)).setText("78701");
        // Submitting hides the form at once; the send to the backend waits for device.runServices.
        click(activity, R.id.welcome_go);
        assertEquals(View.GONE, welcome.getVisibility());
        device.runServices();

        // The first settings the backend received carry the three form fields under their backend
        // names.
        Map<String, String> sent = backend.getUserSettings().get(0);
        assertEquals("ann@example.com", sent.get("email"));
        assertEquals("+15551234567", sent.get("phone_number"));
        assertEquals("78701", sent.get("postal_code"));
        // what the report's contact fields start from
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("ann@example.com", prefs.getString("" + PreferenceKeys.EMAIL_ADDRESS, null));
        assertEquals("+15551234567", prefs.getString("" + PreferenceKeys.PHONE_NUMBER, null));

        click(activity, R.id.menu_listen);
        started(activity, TwitterChannel.class);
        click(activity, R.id.menu_alerts);
        assertEquals("https://www.youtube.com/playlist?list=PL730voRuH4ZL7LlT-x_bbe7FBuivn3WCZ", opened(activity));
        // A second launch finds the form already completed and keeps it hidden.
        Bystander next = (Bystander) device.launch();
        assertEquals(View.GONE, next.findViewById(R.id.welcome_message).getVisibility());
    }

    @Test
    public void uploadCopiesThePickedVideoIntoANewIncidentQueuesItAndOpensTheReport() throws Exception {
        Bystander activity = host(device, DashboardType.mobile_justice_texas);
        // The incident guid before the pick, to prove that the upload makes a new incident.
        String before = CurrentIncident.getInstance().getGuid(activity);
        byte[] video = "a picked video".getBytes("UTF-8");
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // The content resolver serves these bytes for the picked URI, so the copy has something to
        // read.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(video));

        pick(activity, picked);
        startedForResult(activity, JourneyActivity.class, RequestEnum.RETURNED_FROM_SURVEY);
        // The spinner hides once the copy has finished, which is also when pick stops polling.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        String guid = CurrentIncident.getInstance().getGuid(activity);
        assertNotEquals(before, guid);
        // The copy is written to the file Video.getFilename gives for the new guid, byte for byte.
        assertArrayEquals(video, Files.readAllBytes(new File(Video.getFilename(guid)).toPath()));
        // queued, then the upload task scheduled
        Intent upload = null;
        // Up to 500 rounds of 10 ms; peek leaves the service start in place, unlike the
        // next-started calls.
        for (int i = 0; i < 500 && upload == null; i++) {
            Thread.sleep(10);
            upload = shadowOf(device.app()).peekNextStartedService();
        }
        assertEquals(PostIncidentTaskService.class.getName(), upload.getComponent().getClassName());
        IncidentItemV2 queued = IncidentItemsV2.load(activity).getIncidentItems().get(0);
        assertEquals(guid, queued.getGuid());
        // hasVideo is an int flag, 1 for this upload.
        assertEquals(1, queued.getHasVideo());
        assertTrue(queued.getDeleteVideoAfterSend());
    }

    @Test
    public void aPickThatCannotBeReadOffersAnotherPick() throws Exception {
        Bystander activity = host(device, DashboardType.mobile_justice_texas);
        // This file is never created, so reading the pick fails.
        pick(activity, Uri.fromFile(new File(activity.getCacheDir(), "gone.mp4")));

        AlertDialog issue = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video Upload Issue", shadowOf(issue).getTitle().toString());
        // The positive button of the issue alert opens the picker again.
        issue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void leavingDuringTheCopyHidesItsSpinner() throws Exception {
        Bystander activity = host(device, DashboardType.mobile_justice_texas);
        // A paused executor holds the copy task so it never ends and the spinner stays visible.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        click(activity, R.id.welcome_close);
        click(activity, R.id.menu_upload);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker result goes in without going through pick, because pick would wait for a
        // spinner that never hides.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        View progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Leaving and returning must hide the spinner even though the copy is still pending.
        device.leaveAndReturn(activity);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Upload, and the picker answers with the given video; waits for the copy to end.
     */
    private void pick(Bystander activity, Uri video) throws InterruptedException {
        // The welcome form is closed before the upload button is clicked.
        click(activity, R.id.welcome_close);
        click(activity, R.id.menu_upload);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // RESULT_OK with the picked URI as data is what the dashboard reads as the chosen video.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
        View progress = activity.findViewById(R.id.progress);
        // At most 500 rounds of 10 ms real sleep and 10 ms of main-looper time; the copy's result
        // reaches the view on the main looper.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
