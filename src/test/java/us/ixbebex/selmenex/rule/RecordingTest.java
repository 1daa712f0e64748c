/*
 * Robolectric tests of the record and test buttons on the dashboard from MainScreen. A recording
 * is made by showing the capture surface, passing a file and a length to device.recorded, and
 * tapping the frame to stop. The tests then check the notification text, the S3 folder, the
 * backend's incidents and the local incident queue. Two recorder shadows make start or stop throw,
 * to cover recordings that fail. CurrentIncident is one shared instance, and the tests read its
 * guid and file name once the capture screen is up.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.view.SurfaceView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.util.Map;

import us.ixbebex.selmenex.rule.api.model.IncidentItemsV2;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.ui.video.VideoCaptureActivity;

/**
 * Record and test buttons: the recording, its upload and the incident sent for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends MainScreen {

    @Test
    public void recordUploadsTheVideoAndSendsTheIncident() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_record);
        Activity capture = device.startNext();
        assertTrue(capture instanceof VideoCaptureActivity);
        // The guid names both the S3 object and the incident; the file name is where the recording
        // is placed.
        String guid = CurrentIncident.getInstance().getGuid(main);
        String file = CurrentIncident.getInstance().getFilename(main);
        // 65000 ms is 65 seconds, which the backend receives as video_length 01:05.
        record(capture, file, 65000);

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Waits until the backend holds one incident and the queue is empty.
        awaitSent(1);

        // MainScreen points aws.s3.folder at the test's s3 folder, so the upload lands under the
        // video domain and then the guid.
        assertTrue(new File(folder.getRoot(), "s3/" + main.getString(R.string.app_s3_video_domain) + "/" + guid).isFile());
        assertEquals(main.getString(R.string.notification_video_sent_ticker), notificationText());
        Map<String, String> incident = backend.getIncidents().get(0);
        assertEquals(guid, incident.get("guid"));
        assertEquals("1", incident.get("has_video"));
        assertEquals("01:05", incident.get("video_length"));
        assertTrue(CurrentIncident.getInstance().getSentVideo());
    }

    @Test
    public void aRecordingOutsideTheAppsAreaIsNotUploaded() throws Exception {
        Activity main = dashboard();
        // This position lies outside the app's area. The user is told, and the incident is still
        // sent, but with has_video 0 and no S3 object.
        String guid = recordAt(main, 34.05, -118.24);

        assertEquals(main.getString(R.string.out_of_range_message), notificationText());
        awaitSent(1);
        assertEquals("0", backend.getIncidents().get(0).get("has_video"));
        assertFalse(new File(folder.getRoot(), "s3/" + main.getString(R.string.app_s3_video_domain) + "/" + guid).exists());
    }

    @Test
    public void theRecordingsLocationStaysTheIncidentsWhenAReportStarts() throws Exception {
        Activity main = dashboard();
        recordAt(main, 40.75, -73.99);
        // The position moves after recording, and the report must keep the recording's latitude,
        // 40.75, not 40.6.
        device.location(40.6, -73.9);

        click(main, R.id.menu_report);
        assertEquals(40.75, CurrentIncident.getInstance().getLatitude(), 0);
        awaitSent(1);
    }

    @Test
    @Config(shadows = StopFails.class)
    public void aRecordingStoppedBeforeAnythingWasRecordedSendsNothing() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_record);
        Activity capture = device.startNext();
        device.showSurface((SurfaceView) capture.findViewById(R.id.record_surface));
        // Stops with nothing given to device.recorded. Under StopFails the recorder's stop throws,
        // yet the screen closes and nothing is queued or uploaded.
        click(capture, R.id.camera_frame);

        assertTrue(capture.isFinishing());
        assertFalse(uploadAsked());
        assertTrue(IncidentItemsV2.load(main).getIncidentItems().isEmpty());
    }

    @Test
    @Config(shadows = StartFails.class)
    public void aCameraThatCannotStartClosesTheScreenAndSendsNothing() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_record);
        // Built from the intent the click started and run through setup, so the failure happens
        // during the normal start-up steps.
        ActivityController<VideoCaptureActivity> capture = Robolectric.buildActivity(VideoCaptureActivity.class,
                shadowOf(device.app()).getNextStartedActivity()).setup();
        // Showing the surface reaches the recorder's start, which throws under StartFails.
        device.showSurface((SurfaceView) capture.get().findViewById(R.id.record_surface));
        assertTrue(capture.get().isFinishing());
        // Pausing after the failed start runs the pause path, where stop throws too; still nothing
        // is sent.
        capture.pause();

        assertFalse(uploadAsked());
        assertTrue(IncidentItemsV2.load(main).getIncidentItems().isEmpty());
    }

    @Test
    public void testRecordingOnlyNotifies() throws Exception {
        Activity main = dashboard();
        click(main, R.id.menu_test);
        Activity capture = device.startNext();
        // The test button records five seconds, and only the test ticker shows.
        record(capture, CurrentIncident.getInstance().getFilename(main), 5000);

        assertTrue(capture.isFinishing());
        assertEquals(main.getString(R.string.notification_video_test_ticker), notificationText());
        assertFalse(uploadAsked());
        assertTrue(IncidentItemsV2.load(main).getIncidentItems().isEmpty());
        assertTrue(backend.getIncidents().isEmpty());
    }

    @Test
    public void withoutPermissionsTheSettingsDialogShowsAndNothingRecords() {
        device.cameraProfile();
        Activity main = device.launch();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.idle();
        // Clears the activities started so far, so the check after the record click sees only new
        // ones.
        shadowOf(device.app()).clearNextStartedActivities();

        click(main, R.id.menu_record);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without granted permissions, the record click shows a dialog and opens no capture
        // screen.
        assertNull(shadowOf(device.app()).getNextStartedActivity());

        // The dialog's positive button opens the details settings page for this app's package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.idle();
        Intent settings = shadowOf(device.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /**
     * The camera records a video of the given length, then the user taps the screen to stop.
     */
    /** Records five seconds at a location fix and gives the incident's guid. */
    private String recordAt(Activity main, double latitude, double longitude) throws Exception {
        // The position is set once the capture screen is up and before recording, so it is the one
        // the recording carries.
        click(main, R.id.menu_record);
        Activity capture = device.startNext();
        device.location(latitude, longitude);
        String guid = CurrentIncident.getInstance().getGuid(main);
        record(capture, CurrentIncident.getInstance().getFilename(main), 5000);
        return guid;
    }

    /**
     * The surface must be shown before the tap that stops recording, and the file with its length
     * is handed to device.recorded between the two.
     */
    private void record(Activity capture, String file, long durationMs) throws Exception {
        device.showSurface((SurfaceView) capture.findViewById(R.id.record_surface));
        device.recorded(file, durationMs);
        click(capture, R.id.camera_frame);
    }

    /**
     * The device's recorder when nothing was recorded: stop fails.
     */
    @Implements(MediaRecorder.class)
    public static class StopFails extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.stop for the tests that use this shadow.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    /**
     * The device's recorder when the camera is busy: start fails, and so does stop.
     */
    @Implements(MediaRecorder.class)
    public static class StartFails extends StopFails {
        /**
         * Inherits the throwing stop, so a recorder that never starts also fails to stop.
         */
        @Implementation
        protected void start() {
            throw new RuntimeException("start failed");
        }
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) device.app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // android.text is the key behind Notification.EXTRA_TEXT. This reads the first
        // notification, so at least one must exist.
        return shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text");
    }
}
