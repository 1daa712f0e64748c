/*
 * Starts the streaming screens with intents built by VideoAbstract.newIntent, retargeted to each
 * class. GoCoderActivity must finish at once with RESULT_STREAM_FAILED. LibStreamingActivity must
 * start recording, register exactly one new backend stream that carries the current incident's
 * guid, and return RESULT_OK once clicked and torn down. Test_Wowza_Activity must toast an error
 * naming GOCODER_LICENSE_KEY. The backend is fetched before each test so stream counts are read
 * from it.
 */
package us.ixbebex.selmenex.rule.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.shared.ui.Test_Wowza_Activity;

/**
 * The streaming screens, started by intent as VideoAbstract.newIntent builds it: GoCoder refused by
 * its licence check, libstreaming on its stand-ins, and the GoCoder test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingScreensTest {

    @Rule
    public final Device device = new Device();

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = device.backend(null);
    }

    @Test
    public void goCoderFailsWhenItsLicenceIsRefused() {
        VideoStreamAbstract activity = (VideoStreamAbstract) device.start(intent(GoCoderActivity.class));

        assertTrue(activity.isFinishing());
        assertEquals(VideoStreamAbstract.RESULT_STREAM_FAILED, shadowOf(activity).getResultCode());
    }

    @Test
    public void libStreamingStreamsTheIncidentUntilItFinishes() throws Exception {
        // The count before starting is kept, so the check is for exactly one added stream whatever
        // the backend already held.
        int streams = backend.getStreams().size();
        ActivityController<LibStreamingActivity> controller =
                Robolectric.buildActivity(LibStreamingActivity.class, intent(LibStreamingActivity.class)).setup();
        LibStreamingActivity activity = controller.get();
        // Recording starts asynchronously. The loop sleeps 10 ms and idles the main looper up to
        // 500 times, about 5 s, stopping as soon as recording begins. The assertion after it fails
        // if recording never started.
        for (int i = 0; i < 500 && !activity.isRecording(); i++) {
            Thread.sleep(10);
            device.idle();
        }
        assertTrue(activity.isRecording());
        assertEquals(streams + 1, backend.getStreams().size());
        // The new stream sits at index streams, the old size; e.g. with 2 earlier streams it is
        // get(2).
        assertEquals(CurrentIncident.getInstance().getGuid(activity),
                backend.getStreams().get(streams).get("guid"));

        // The click on the camera frame comes first, and the lifecycle is then run down to
        // destroy, after which the result must be RESULT_OK and recording off.
        activity.findViewById(us.ixbebex.selmenex.rule.R.id.camera_frame).performClick();
        controller.pause().stop().destroy();

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(activity.isRecording());
    }

    @Test
    public void goCoderTestScreenShowsTheLicenceError() {
        device.start(new Intent(device.app(), Test_Wowza_Activity.class));

        // The same latest toast is checked twice: for its fixed prefix and for the name of the
        // missing key.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GoCoder SDK error: "));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("GOCODER_LICENSE_KEY"));
    }

    private Intent intent(Class<? extends VideoStreamAbstract> screen) {
        // setClass replaces the target component that newIntent set and keeps its extras, so each
        // screen gets the same two true flags.
        return VideoAbstract.newIntent(device.app(), true, true).setClass(device.app(), screen);
    }
}
