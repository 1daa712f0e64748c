package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import example.service.BackendStandIn;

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
        Files.write(news.toPath(), "[]".getBytes("UTF-8"));
        backend = new BackendStandIn(0, news);
        backend.start();
        System.setProperty("selmenex.api.endpoint", backend.getUrl());
        System.setProperty("aws.s3.folder", folder.newFolder("s3").getPath());
    }

    @After
    public void stopStandIns() {
        backend.stop();
        System.clearProperty("selmenex.api.endpoint");
        System.clearProperty("aws.s3.folder");
    }

    /**
     * Starts the app with its terms accepted, camera and permissions given, and runs what it
     * starts.
     */
    protected Activity dashboard() {
        device.cameraProfile();
        device.grantPermissions();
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
     * Waits (at most ten seconds) for work the app does off the main thread.
     */
    protected void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            device.idle();
        }
    }
}
