/*
 * Base activity for all three recording screens. onCreate sets up a full-screen, always-on window
 * with the video_recorder layout and reads the test flag. It can reset the current incident and
 * announce the start on the EventBus. A tap on the camera frame or Back ends recording through the
 * subclass's stopRecordingWithSuccess, then locks the device if its admin is active. Static
 * helpers choose which subclass an Intent opens, build test intents, check notification policy
 * access and run an action only when recording permissions are held.
 */
package us.ixbebex.selmenex.rule.ui.video;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import us.ixbebex.selmenex.rule.Bystander;
import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.device.DeviceAdmin;
import us.ixbebex.selmenex.rule.events.LocationVideoStartedEvent;
import us.ixbebex.util.AlertUtil;
import us.ixbebex.util.PermissionUtil;

public abstract class VideoAbstract extends Activity {

    /**
     * Set from the launching intent in onCreate; subclasses read it through isInTestMode.
     */
    private boolean inTestMode = false;
    private final static String VIDEO_CAPTURE_KEY_IS_TEST = "VIDEO_CAPTURE_KEY_IS_TEST";
    private final static String EXTRA_RESET_INCIDENT_ID = "EXTRA_RESET_INCIDENT_ID";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("test-00", "recording page");

        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.video_recorder);

        inTestMode = getIntent().getBooleanExtra(VIDEO_CAPTURE_KEY_IS_TEST, false);
        // newTestIntent puts only the test flag, so here getBoolean returns false and test runs
        // skip the incident reset and event.
        boolean bResetIncident = getIntent().getExtras().getBoolean(EXTRA_RESET_INCIDENT_ID);

        findViewById(R.id.camera_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the camera frame ends recording the same way as Back.
                finishRecording();
            }
        });

        if (bResetIncident) {
            CurrentIncident.getInstance().videoReset(this);

            if (!inTestMode) {
                // The start event is posted only for a real reset, never in test mode.
                EventBus.getDefault().post(new LocationVideoStartedEvent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishRecording();
    }

    private void finishRecording() {
        // Stop comes first so the recording is finished before the screen locks.
        stopRecordingWithSuccess();
        lockPhone();
    }

    private void lockPhone() {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

        ComponentName mAdminComponentName = new ComponentName(this, DeviceAdmin.class);
        // lockNow is called only when the DeviceAdmin component is active; otherwise the phone
        // stays unlocked.
        boolean admin = dpm.isAdminActive(mAdminComponentName);
        if (admin) {
            dpm.lockNow();
        }

    }

    protected boolean isInTestMode() {
        return inTestMode;
    }

    /**
     * Below Android M this always returns true; from M on it returns false when access is missing,
     * and first opens the access settings if bForceToSettings is set.
     */
    public static boolean isNotificationPolicyAccessGranted(Context context, boolean bForceToSettings) {
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !nm.isNotificationPolicyAccessGranted()) {
            if (bForceToSettings) {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                context.startActivity(intent);
            }

            return false;
        }
        else {
            return true;
        }
    }

    protected abstract boolean isRecording();

    public static void doWithRecordingPermissions(final Activity activity, Runnable result) {
        // result runs only when the recording permissions are held; otherwise a dialog is shown,
        // result never runs, and the dialog's button opens this app's details screen in Settings.
        if (PermissionUtil.hasPermissions(Bystander.recordingPermissions, activity)) {
            result.run();
        }
        else {
            AlertUtil.showDialog(activity, null, activity.getString(R.string.camera_permissions_rejected),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        }
                    });
        }
    }

    /**
     * Test intents always open local recording and carry no reset flag.
     */
    public static Intent newTestIntent(Context context) {
        Intent intent = new Intent(context, VideoCaptureActivity.class);
        intent.putExtra(VIDEO_CAPTURE_KEY_IS_TEST, true);
        return intent;
    }

    protected abstract void stopRecordingWithSuccess();

    /**
     * Streaming needs both selmenex and a non-empty RTSP URL. When streaming, API 19 and up uses
     * GoCoder and older versions use libstreaming. Otherwise recording is local.
     */
    public static Intent newIntent(Context context, boolean hasSelmenex, boolean resetIncident) {
        boolean streamLocation = false;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        String rtspURL = "";

        // rtspURL is empty, so streamLocation stays false.
        if (!TextUtils.isEmpty(rtspURL)) {
            streamLocation = true;
        }

        // We only allow streaming if we have selmenex for this user
        boolean isStreamingToServer = hasSelmenex && streamLocation;
        boolean videoKitKatStreaming = isKitKat;
        // Worked example: with streamLocation false, isStreamingToServer is false for any
        // hasSelmenex, so the intent targets VideoCaptureActivity; only when both are true does
        // the API level choose GoCoderActivity or LibStreamingActivity.
        Intent intent = new Intent(context, (isStreamingToServer ? ( videoKitKatStreaming ?
            GoCoderActivity.class : LibStreamingActivity.class)
                    : VideoCaptureActivity.class));
        intent.putExtra(EXTRA_RESET_INCIDENT_ID, resetIncident);
        return intent;
    }
}
