/*
 * Checks what the app does at start-up against the backend and the SimpleDB login row written by
 * login(). start() launches, accepts the terms dialog, idles and runs the started services. Later
 * launches reuse the stored preferences, so the tests can check what is skipped the second time.
 * Kill switch checks are spaced out by the LAST_TIME_CHECKED_FOR_KILL timestamp, and the install
 * ping is sent again on later starts until KEY_APP_INSTALL_REGISTERED is set.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.services.simpledb.model.DeleteAttributesRequest;
import com.amazonaws.services.simpledb.model.PutAttributesRequest;
import com.amazonaws.services.simpledb.model.ReplaceableAttribute;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.aws.CheckKillSwitchIntentService;
import us.ixbebex.selmenex.shared.aws.SimpleDB;

/**
 * What the start checks: the kill switch (at most once a day) and the first-install ping (once).
 */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {

    /**
     * SimpleDB domain of the per-app login row; login() writes item selmenex there and tearDown
     * deletes it.
     */
    private static final String LOGIN = "us.quadrant2.mobilejustice.login";

    @Rule
    public final Device device = new Device();

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = device.backend(null);
        // The paused executor is not kept, so nothing in this class runs the AsyncTasks it queues.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    @After
    public void tearDown() {
        // The SimpleDB instance outlives each test, so the kill switch row is removed before it
        // can reach the next one.
        SimpleDB.getInstance().deleteAttributes(new DeleteAttributesRequest(LOGIN, "selmenex"));
    }

    @Test
    public void killSwitchOffNothingOpensAndTheCheckWaitsADay() {
        login("false");
        long before = System.currentTimeMillis();
        start();
        // started() drains the queue of started activities, so later checks see only new ones.
        assertFalse(started().contains(KilledActivity.class.getName()));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(device.app());
        assertTrue(preferences.getLong("LAST_TIME_CHECKED_FOR_KILL", 0) >= before);

        login("true");
        device.launch();
        // The switch is on now, but the last check is less than a day old, so no check service
        // starts.
        assertFalse(startedServices().contains(CheckKillSwitchIntentService.class.getName()));

        // Backdating by 25 hours, 25 × 60 × 60 × 1000 = 90,000,000 ms, puts the last check more
        // than a day back, so the next launch checks and opens KilledActivity.
        preferences.edit().putLong("LAST_TIME_CHECKED_FOR_KILL", before - 25 * 60 * 60 * 1000).commit();
        device.launch();
        device.runServices();
        assertTrue(started().contains(KilledActivity.class.getName()));
    }

    @Test
    public void theFirstInstallIsSentOnceAndKept() {
        start();
        // A second launch must not send the ping again.
        device.launch();
        device.runServices();

        assertEquals(1, backend.getInstalls().size());
        assertEquals("selmenex", backend.getInstalls().get(0).get("app_id"));
        assertEquals("4.2.0", backend.getInstalls().get(0).get("version"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(device.app()).getBoolean("KEY_APP_INSTALL_REGISTERED", false));
    }

    @Test
    public void aFirstInstallPingThatFailsIsSentAtTheNextStart() throws Exception {
        BackendStandIn down = new BackendStandIn(0, File.createTempFile("news", ".json"));
        // The endpoint property points at this server, which is started and stopped at once, so
        // the first start's ping finds no server.
        System.setProperty("selmenex.api.endpoint", down.getUrl());
        down.start();
        down.stop();
        start();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(device.app()).getBoolean("KEY_APP_INSTALL_REGISTERED", false));

        // Back on the running backend, the next launch sends the ping that failed.
        System.setProperty("selmenex.api.endpoint", backend.getUrl());
        device.launch();
        device.runServices();
        assertEquals(1, backend.getInstalls().size());
    }

    private void login(String killSwitch) {
        // withReplace(true) overwrites the earlier values, so a second login() call switches the
        // flag instead of adding another.
        List<ReplaceableAttribute> attributes = Arrays.asList(
                new ReplaceableAttribute().withName("app-id").withValue("selmenex").withReplace(true),
                new ReplaceableAttribute().withName("kill-switch-on").withValue(killSwitch).withReplace(true));
        SimpleDB.getInstance().putAttributes(new PutAttributesRequest(LOGIN, "selmenex", attributes));
    }

    private void start() {
        device.cameraProfile();
        device.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        device.runServices();
    }

    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(device.app()).getNextStartedActivity()) != null; ) {
            // Intents without a component are listed as the string null.
            names.add(String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        }
        return names;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(device.app()).getNextStartedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }
}
