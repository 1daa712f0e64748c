/*
 * Points the aws.s3.folder system property at a temporary folder holding the object that clip()
 * names, so the player's download reads it from disk. The first test starts VideoPlayer as startMe
 * does and follows it through download, preview text, play, seek, pause and destroy. It checks the
 * downloaded file matches the stored bytes and is deleted on close. The second test pauses
 * AsyncTask execution so the download cannot finish, and checks that the wait dialog of each start
 * is dismissed. The property is cleared after each test.
 */
package us.ixbebex.selmenex.shared.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.model.Notification;

/**
 * The player of a notification's video: download from S3, play, pause, seek, delete on close.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public final Device device = new Device();

    /**
     * These bytes are written as the stored object and later compared byte for byte with the
     * downloaded file.
     */
    private final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    @Before
    public void storeTheVideo() throws Exception {
        File s3 = Files.createTempDirectory("s3").toFile();
        System.setProperty("aws.s3.folder", s3.getPath());
        // The last path part matches the filename in clip()'s JSON, so this is the object the
        // notification refers to; mkdirs creates the folder above it first.
        File object = new File(s3, "us.ixbebex.mobile.justice.notification.assets/clip.mp4");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), video);
    }

    @After
    public void clearFolder() {
        System.clearProperty("aws.s3.folder");
    }

    @Test
    public void playsTheNotificationsVideoAndDeletesItOnClose() throws Exception {
        // a screen of the app opens the player
        VideoPlayer.startMe(Robolectric.setupActivity(android.app.Activity.class), clip());
        // The intent startMe fired is taken from the app's started activities and handed to
        // buildActivity, so the player runs with exactly the extras startMe built.
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class,
                shadowOf(device.app()).getNextStartedActivity()).setup();
        VideoPlayer player = controller.get();
        ShadowVideoView view = shadowOf(player.videoView);
        // the download waits for its listener, which the transfer calls on the main thread
        for (int i = 0; i < 500 && view.getVideoPath() == null; i++) {
            Thread.sleep(10);
            device.idle();
        }
        // The download lands in TEMP_FILENAME inside the player's files folder, and the video view
        // must play that path.
        File file = new File(player.getFilesDir(), "TEMP_FILENAME");
        assertEquals(file.getPath(), view.getVideoPath());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // clip() passes " Watch this " with spaces around it, so this shows the message is trimmed
        // before display.
        assertEquals("Watch this", ((android.widget.TextView) player.findViewById(org.aclu.mobile.justice.mo.R.id.preview_message)).getText().toString());

        // A duration of 65000 ms is 65 s, shown as minutes:seconds, which gives 1:05.
        device.prepareVideo(player.videoView, 65000);
        assertEquals("1:05", player.videoLength.getText().toString());
        player.playButton.performClick();
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.pauseContainer.getVisibility());
        assertEquals(View.GONE, player.videoPreviewArt.getVisibility());

        // The listener is taken from the seek bar's shadow and driven by hand. Starting a touch
        // pauses playback. Progress 12000 followed by stopping the touch seeks to 12000 ms, shows
        // 0:12 and resumes playback.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(player.seekbar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(player.seekbar);
        assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
        player.seekbar.setProgress(12000);
        seek.onStopTrackingTouch(player.seekbar);
        assertEquals(12000, player.videoView.getCurrentPosition());
        assertEquals("0:12", player.videoDuration.getText().toString());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

        // Clicking the pause area pauses again and brings the play button back.
        player.pauseContainer.performClick();
        assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());

        // Only the full teardown to destroy is followed by the check that the temporary file is
        // gone.
        controller.pause().stop().destroy();
        assertFalse(file.exists());
    }

    @Test
    public void leavingWhileTheVideoDownloadsClosesItsWaitDialog() {
        // A PausedExecutorService runs no background work until told to, so the download stays in
        // progress through the whole lifecycle below.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        ActivityController<VideoPlayer> controller = Robolectric.buildActivity(VideoPlayer.class,
                VideoPlayer.getIntent(device.app(), clip())).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        // the user leaves and comes back before the download ends, then closes the player
        controller.pause().stop().restart().start().resume();
        device.idle();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(second.isShowing());
    }

    /**
     * The arguments are: the VIDEO type, a message with surrounding spaces, a JSON body whose
     * filename selects the stored object, and two further strings passed as they stand.
     */
    private static Notification clip() {
        return new Notification(PushNotificationType.VIDEO, " Watch this ", "{\"filename\": \"clip.mp4\"}", "1583323500", "7");
    }
}
