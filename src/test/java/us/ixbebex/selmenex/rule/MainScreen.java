package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.api.model.IncidentItemsV2;
import us.ixbebex.selmenex.rule.services.PostIncidentTaskService;

/**
 * Base of the main-screen job tests: the dashboard the app shows once its terms are accepted,
 * with the backend stand-in and an S3 folder of the test's own.
 */
public abstract class MainScreen {

    @Rule
    public final Device device = new Device();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    protected BackendStandIn backend;
    protected File news;

    @Before
    public void startStandIns() throws Exception {
        news = folder.newFile("news.json");
        // The news file starts as an empty JSON array.
        Files.write(news.toPath(), "[]".getBytes("UTF-8"));
        backend = device.backend(news);
        // Uploads go to this temporary folder. The property is cleared after each test so no other
        // test picks it up.
        System.setProperty("aws.s3.folder", folder.newFolder("s3").getPath());
    }

    @After
    public void stopStandIns() {
        System.clearProperty("aws.s3.folder");
    }

    /**
     * Starts the app with its terms accepted, camera and permissions given, and runs what it
     * starts.
     */
    protected Activity dashboard() {
        device.cameraProfile();
        device.grantPermissions();
        // commit() writes at once, so the flag is in place before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(device.app()).edit().putBoolean("eula.accepted", true).commit();
        Activity activity = device.launch();
        device.runServices();
        return activity;
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        device.idle();
    }

    /**
     * Runs what the app starts until the backend holds that many incidents and none is queued.
     */
    protected void awaitSent(int incidents) throws Exception {
        await(() -> {
            device.runServices();
            // Done only when the backend holds exactly that many incidents and the local queue is
            // empty.
            return backend.getIncidents().size() == incidents && IncidentItemsV2.load(device.app()).getIncidentItems().isEmpty();
        });
    }

    /**
     * Whether, a moment later, the app has asked for the task that sends the queued incidents.
     */
    protected boolean uploadAsked() throws InterruptedException {
        // Gives work off the main thread time to ask for the service.
        Thread.sleep(200);
        Intent intent;
        boolean asked = false;
        // Drains every started service, so the queue is empty afterwards whatever the answer.
        while ((intent = shadowOf(device.app()).getNextStartedService()) != null) {
            asked |= intent.getComponent().getClassName().equals(PostIncidentTaskService.class.getName());
        }
        return asked;
    }

    /**
     * Waits (at most ten seconds) for work the app does off the main thread.
     */
    protected void await(Callable<Boolean> done) throws Exception {
        // The deadline is 10,000 ms, with 20 ms between polls, which is at most about 500 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs what background work posted to the main looper before the next check.
            device.idle();
        }
    }
}
