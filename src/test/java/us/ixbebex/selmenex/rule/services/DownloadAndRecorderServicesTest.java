/*
 * Each test gets a fresh temporary folder set as aws.s3.folder, with a bucket folder inside. The
 * download code fetches that folder's files into the Camera folder under DCIM. The stream download
 * service takes its work from a comma-separated list of names in shared preferences and empties
 * the list when done; the sample download is a direct call. The audio recorder's private
 * MediaRecorder is read by reflection to check its shadow's state, and PrepareFails swaps in a
 * recorder that cannot prepare. The Cognito test clears a static provider before starting its
 * service.
 */
package us.ixbebex.selmenex.rule.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;

import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import us.ixbebex.selmenex.rule.Device;
import us.ixbebex.selmenex.rule.common.AudioRecorder;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.common.SelmenexRuleDependencyInjector;
import us.ixbebex.selmenex.shared.aws.AwsCertificateForCognito;
import us.ixbebex.selmenex.shared.aws.CognitoTestIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;
import us.ixbebex.selmenex.shared.aws.enums.MobileJusticeDomain;

/**
 * The services and calls started only by intent or a caller: video downloads from S3, the audio
 * recorder, the Cognito test service.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndRecorderServicesTest {

    @Rule
    public final Device device = new Device();

    private File bucket;

    @Before
    public void storeVideos() throws Exception {
        File s3 = Files.createTempDirectory("s3").toFile();
        // A new folder per test, so files left by one test are never downloaded in another.
        System.setProperty("aws.s3.folder", s3.getPath());
        bucket = new File(s3, "example-videos-bucket");
        bucket.mkdirs();
    }

    @After
    public void clearFolder() {
        // Cleared so the folder setting does not carry over to later tests.
        System.clearProperty("aws.s3.folder");
    }

    @Test
    public void downloadsTheListedStreamsIntoTheCameraFolder() throws Exception {
        Files.write(new File(bucket, "abc.mp4").toPath(), new byte[]{1, 2, 3});
        // The preferences file and its key share one name; the value lists stream names without
        // extension, so abc fetches abc.mp4.
        device.app().getSharedPreferences("DownloadStreamIntentService", Context.MODE_PRIVATE).edit()
                .putString("DownloadStreamIntentService", "abc").commit();

        DownloadStreamIntentService.start(device.app());
        device.runServices();

        File video = new File(camera(), "abc.mp4");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(video.toPath()));
        // A finished list is left as an empty string, not removed.
        assertEquals("", device.app().getSharedPreferences("DownloadStreamIntentService", Context.MODE_PRIVATE)
                .getString("DownloadStreamIntentService", null));
        // The last broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(device.app()).getBroadcastIntents().get(shadowOf(device.app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
    }

    @Test
    public void eachFinishedDownloadKeepsTheOthersOffTheList() throws Exception {
        Files.write(new File(bucket, "abc.mp4").toPath(), new byte[]{1});
        Files.write(new File(bucket, "def.mp4").toPath(), new byte[]{2});
        SharedPreferences list = device.app().getSharedPreferences("DownloadStreamIntentService", Context.MODE_PRIVATE);
        // With two names both files are fetched, and the list is empty once they are done.
        list.edit().putString("DownloadStreamIntentService", "abc,def").commit();

        DownloadStreamIntentService.start(device.app());
        device.runServices();

        assertTrue(new File(camera(), "def.mp4").isFile());
        assertEquals("", list.getString("DownloadStreamIntentService", null));
    }

    @Test
    public void downloadsTheRecordedSampleToTemp() throws Exception {
        Files.write(new File(bucket, "sample.mp4").toPath(), new byte[]{4, 5});

        // A direct call, so no services need to run; sample.mp4 arrives as temp.mp4.
        DownloadRecordedVideo.downloadVideoFromS3(device.app());

        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(camera(), "temp.mp4").toPath()));
    }

    @Test
    public void audioRecorderRecordsTheIncidentsAudioWhileOn() throws Exception {
        AudioRecorder audio = SelmenexRuleDependencyInjector.getInstance().getAudioRecordingState();
        // mRecorder is private; reflection gives the test the MediaRecorder whose shadow it
        // checks.
        Field recorder = AudioRecorder.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);

        audio.turnOn();
        MediaRecorder on = (MediaRecorder) recorder.get(audio);
        assertTrue(audio.isOn());
        // The recording goes to the current incident's audio file.
        assertEquals(CurrentIncident.getInstance().getAudioFilename(device.app()), shadowOf(on).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(on).getState());

        audio.turnOff();
        assertFalse(audio.isOn());
        // Turning off releases the recorder and drops the reference to it.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(on).getState());
        assertNull(recorder.get(audio));
    }

    @Test
    @Config(shadows = PrepareFails.class)
    public void audioRecorderThatCannotPrepareRecordsNothingAndTurnsOff() {
        AudioRecorder audio = SelmenexRuleDependencyInjector.getInstance().getAudioRecordingState();

        audio.turnOn();
        // Even when prepare fails, turnOn reports on and turnOff still works.
        assertTrue(audio.isOn());
        audio.turnOff();
        assertFalse(audio.isOn());
    }

    @Test
    public void cognitoTestServiceSetsUpTheCredentialsAndWritesTheTestRow() throws Exception {
        Field provider = AwsCertificateForCognito.class.getDeclaredField("cognitoProvider");
        provider.setAccessible(true);
        // Clearing the static provider makes the service set up the credentials from scratch.
        provider.set(null, null);

        CognitoTestIntentService.start(device.app());
        device.runServices();

        assertTrue(AwsCertificateForCognito.getInstance().isCredentialsSet());
        String listen = MobileJusticeDomain.US_QUADRANT2_MOBILEJUSTICE_LISTEN.toString();
        List<Item> rows = SimpleDB.getInstance().select(new SelectRequest("select * from `" + listen + "` where itemName() = 'guid'")).getItems();
        // The row is deleted before the assertions, so a failed assertion does not leave it behind
        // for other tests.
        SimpleDB.getInstance().deleteAttributes(new DeleteAttributesRequest(listen, "guid"));
        assertEquals(1, rows.size());
        assertEquals(5, rows.get(0).getAttributes().size());
    }

    /**
     * The device's recorder when the output file cannot be created: prepare fails, and start
     * refuses the unprepared recorder.
     */
    @Implements(MediaRecorder.class)
    public static class PrepareFails extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // The type argument lets the compiler treat the checked IOException as unchecked, so
            // it can leave a method that does not declare it.
            PrepareFails.<RuntimeException>fail(new IOException("cannot create the output file"));
        }

        @Implementation
        protected void start() {
            // Starting an unprepared recorder fails the way the platform's recorder does.
            throw new IllegalStateException("start before prepare");
        }

        // prepare's IOException, which ShadowMediaRecorder's prepare does not declare
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void fail(Throwable e) throws T {
            // Generics are erased, so the cast does nothing at run time and the original exception
            // is thrown unchanged.
            throw (T) e;
        }
    }

    private static File camera() {
        // The Camera folder under Robolectric's public DCIM directory, where the downloads land.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }
}
