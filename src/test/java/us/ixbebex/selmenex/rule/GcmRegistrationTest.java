/*
 * Robolectric tests of push registration: a first launch with its terms accepted gets a GCM token,
 * hands it to the backend and keeps the device ARN the backend returns. AsyncTask work is held on
 * a paused executor, so each test decides when it runs. startAndAcceptTerms alternates between
 * running started services and running that queue, because the registration work passes from one
 * to the other. Later tests check that registration broadcasts replace the token, that a second
 * launch does not register again, and that a failed backend call leaves no ARN.
 */
package us.ixbebex.selmenex.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.amazon.sns.push.RegisterApplicationSubscriptionIntentService;

import example.service.BackendStandIn;
import us.ixbebex.selmenex.rule.common.GoogleCloudMessagingManager;
import us.ixbebex.selmenex.rule.common.Preferences;
import us.ixbebex.selmenex.shared.aws.AwsSns;

/**
 * GCM registration at the first start: token from the GCM stand-in, sent to the backend, device ARN kept.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {

    @Rule
    public final Device device = new Device();

    /**
     * AsyncTasks queue here and run only when runAll is called.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // This must happen before any launch, so the app's AsyncTasks land in the paused queue
        // instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(background);
        backend = device.backend(null);
    }

    @Test
    public void firstStartRegistersAndTheBackendsArnIsTheDevicesArn() {
        startAndAcceptTerms();

        String token = GoogleCloudMessagingManager.getGcmToken(device.app());
        assertNotNull(token);
        // The backend maps each token it has registered to the ARN it handed out.
        String arn = backend.getDeviceArns().get(token);
        assertNotNull(arn);
        assertEquals(arn, AwsSns.getDeviceArn(device.app()));

        PreferenceActivity settings = (PreferenceActivity) device.start(new Intent(device.app(), Preferences.class));
        Preference version = settings.findPreference("VERSION_NAME");
        // Eleven taps on the version entry; after them the clipboard is expected to hold the
        // device ARN.
        for (int tap = 0; tap < 11; tap++) {
            version.getOnPreferenceClickListener().onPreferenceClick(version);
        }
        ClipboardManager clipboard = (ClipboardManager) device.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(arn, clipboard.getText().toString());
    }

    @Test
    public void aRegistrationBroadcastReplacesTheTokenAndLaterStartsDoNotRegisterAgain() {
        startAndAcceptTerms();

        // The category is the app's package name, as GCM addresses its broadcasts; registration_id
        // carries the new token.
        device.broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory(device.app().getPackageName()).putExtra("registration_id", "renewed"));
        assertEquals("renewed", GoogleCloudMessagingManager.getGcmToken(device.app()));

        // A second start runs the same services, tasks, services sequence as the first. The
        // backend still holding a single ARN afterwards shows that no new registration went out.
        device.launch();
        device.runServices();
        background.runAll();
        device.runServices();
        assertEquals("renewed", GoogleCloudMessagingManager.getGcmToken(device.app()));
        assertEquals(1, backend.getDeviceArns().size());
    }

    @Test
    public void aRegistrationTheBackendCannotTakeIsGivenUp() {
        // With the backend stopped, the subscription service runs once and no ARN is stored.
        backend.stop();
        RegisterApplicationSubscriptionIntentService.startMe(device.app(), "token");
        device.runServices();
        assertEquals("", AwsSns.getDeviceArn(device.app()));
    }

    @Test
    public void aRegistrationBroadcastWithAnErrorThenOneWithAnIdKeepsTheId() {
        startAndAcceptTerms();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(device.app().getPackageName());

        // Each broadcast copies the shared intent, so the error extra does not carry over into the
        // second one.
        device.broadcast(new Intent(registration).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        device.broadcast(new Intent(registration).putExtra("registration_id", "renewed"));
        assertEquals("renewed", GoogleCloudMessagingManager.getGcmToken(device.app()));
    }

    /**
     * The launch shows the terms dialog, and its positive button accepts them. Services run both
     * before and after the paused AsyncTasks, so that work started in one stage is picked up by
     * the next.
     */
    private void startAndAcceptTerms() {
        device.cameraProfile();
        device.launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        device.runServices();
        background.runAll();
        device.runServices();
    }
}
