/*
 * Broadcasts camera and microphone through the GoCoder SDK for the current incident, using
 * mIncidentId as the stream name. onCreate initializes the SDK and fills one WZBroadcastConfig
 * with server, credentials and devices. It validates that config and then hands createStream a
 * runnable that starts the broadcast with mBroadcastCallback. That callback moves each status
 * update to the UI thread, where the ended state sets RESULT_OK and finishes the activity.
 * onResume and onPause only resume, start or pause the camera preview and leave the broadcast
 * running.
 */
package us.ixbebex.selmenex.rule.ui.video;

import android.os.Bundle;
import android.util.Log;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCamera;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZError;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.geometry.WZSize;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

import us.ixbebex.selmenex.rule.R;

public class GoCoderActivity extends VideoStreamAbstract {

    private static final String TAG = GoCoderActivity.class.getSimpleName();

    private WZCameraView vCameraView;
    /**
     * Null when WowzaGoCoder.init fails; isRecording, onResume and initGoCoderDevices check it
     * before touching the SDK.
     */
    private WowzaGoCoder mGoCoder;
    protected WZBroadcast mWZBroadcast = null;
    protected WZBroadcastConfig mWZBroadcastConfig = null;

    @Override
    protected boolean isRecording() {
        // mWZBroadcast is created in onCreate right after init, so once onCreate has run it is
        // non-null whenever mGoCoder is.
        return mGoCoder != null && mWZBroadcast.getStatus().isRunning();
    }

    @Override
    protected void stopRecordingWithSuccess() {
        // Ending the broadcast does not finish the activity here; the status callback later sees
        // state 0 and there sets RESULT_OK and calls finish.
        if (isRecording())
            mWZBroadcast.endBroadcast(mBroadcastCallback);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A null result means init failed, and the cause is read from getLastError just below.
        mGoCoder = WowzaGoCoder.init(getApplicationContext(), "");

        mWZBroadcast = new WZBroadcast();
        mWZBroadcastConfig = new WZBroadcastConfig();

        // onCreate goes on after reporting the error; initGoCoderDevices and onResume test
        // mGoCoder and skip their device work.
        if (mGoCoder == null) {
            handleError(new Throwable(WowzaGoCoder.getLastError().getErrorDescription()));
        }

        vCameraView = (WZCameraView) findViewById(R.id.gocoder_surface);

        // Configure the WZBroadcastConfig with the broadcast details
        mWZBroadcastConfig.setHostAddress("203.0.113.10");
        mWZBroadcastConfig.setPortNumber(1935);
        mWZBroadcastConfig.setApplicationName("selmenex_application");
        mWZBroadcastConfig.setUsername("stream_user");
        mWZBroadcastConfig.setPassword("YOUR_STREAM_PASSWORD");
        // The incident id is the stream name, so each incident streams under its own name.
        mWZBroadcastConfig.setStreamName(mIncidentId);

        vCameraView.setPreviewReadyListener(mPreviewReadyListener);
        // The view gets the same config object that startBroadcast later receives, so camera
        // settings and broadcast settings cannot drift apart.
        vCameraView.setCameraConfig(mWZBroadcastConfig);

        // Devices are attached before validation, so validateForBroadcast sees the video
        // broadcaster or the disabled-video flag set there.
        initGoCoderDevices();

        // Ensure the minimum set of configuration settings have been specified necessary to
        // initiate a broadcast streaming session
        WZStreamingError configError = mWZBroadcastConfig.validateForBroadcast();

        // On a validation error only the description is reported; createStream is not called and
        // no broadcast starts.
        if (configError != null) {
            Log.d(TAG, "config validation error in streaming");
            Log.d(TAG, configError.getErrorDescription());
            handleError(configError.getErrorDescription());
        } else {
            Log.d(TAG, "creating new stream");

                // startBroadcast runs only from inside the runnable handed to createStream, with
                // mBroadcastCallback receiving every status and error.
                createStream(new Runnable() {
                    @Override
                    public void run() {
                        // start streaming
                        mWZBroadcast.startBroadcast(mWZBroadcastConfig, mBroadcastCallback);
                    }
                });
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (mGoCoder != null)
        {
            // No preview is started when initGoCoderDevices turned video off; a paused preview is
            // resumed rather than started again.
            if (mWZBroadcastConfig.isVideoEnabled())
            {
                if (vCameraView.isPreviewPaused())
                    vCameraView.onResume();
                else
                    vCameraView.startPreview();
            }

            WZCamera activeCamera = vCameraView.getCamera();

            // Use continuous focus when the camera supports it
            if (activeCamera != null && activeCamera.hasCapability(3))
            {
                activeCamera.setFocusMode(3);
            }
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (vCameraView != null)
        {
            // Only the preview is paused; the broadcast itself is not ended here.
            vCameraView.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // Attach the camera and audio devices to the broadcast config
    protected void initGoCoderDevices()
    {
        // GoCoder SDK devices instantiation

        if (mGoCoder != null)
        {
            if (vCameraView != null)
            {
                // With one or more cameras the view becomes the video broadcaster; with none, or
                // with no view at all, video is switched off so the broadcast carries audio only.
                int videoCount = vCameraView.getCameras().length;

                if (videoCount > 0) {
                    Log.d(TAG, "video source is false");
                    mWZBroadcastConfig.setVideoBroadcaster(vCameraView);
                } else
                    mWZBroadcastConfig.setVideoEnabled(false);
            } else {
                Log.d(TAG, "video source is false");
                mWZBroadcastConfig.setVideoEnabled(false);
            }

            // An audio device is attached in every case once the SDK is initialized.
            WZAudioDevice aCapture = new WZAudioDevice();
            mWZBroadcastConfig.setAudioBroadcaster(aCapture);

        }
    }

    /**
     * SDK status callbacks; each hops to the UI thread because finish, setResult and fail act on
     * the activity.
     */
    WZStatusCallback mBroadcastCallback = new WZStatusCallback() {
        @Override
        public void onWZStatus(final WZStatus goCoderStatus) {
            runOnUiThread(new Runnable() {
                private StringBuffer statusMessage = null;

                public void run() {
                    statusMessage = new StringBuffer("Broadcast status: ");

                    // The state comes from the broadcast's current status, not from the
                    // goCoderStatus argument; any value outside 0 to 3 matches no case and is
                    // ignored.
                    int state = mWZBroadcast.getStatus().getState();

                    switch (state) {
                        case 1:
                            statusMessage.append("Broadcast initialization");
                            showToast();
                            break;

                        case 2:
                            statusMessage.append("Ready to begin streaming");
                            showToast();
                            break;

                        case 3:
                            statusMessage.append("Streaming is active");
                            showToast();
                            break;

                        // Broadcast has ended
                        case 0:
                            // RESULT_OK is set before finish so the caller sees success; this is
                            // the path stopRecordingWithSuccess relies on.
                            setResult(RESULT_OK);
                            finish();
                            break;
                    }
                }

                private void showToast() {
                }
            });
        }

        @Override
        public void onWZError(final WZStatus goCoderStatus) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Every error status leads to fail(); the details in goCoderStatus are not
                    // read.
                    fail();
                }
            });
        }
    };

    /**
     * Listener required by setPreviewReadyListener; all three events are ignored, so preview
     * errors do not reach handleError.
     */
    WZCameraView.PreviewStatusListener mPreviewReadyListener = new WZCameraView.PreviewStatusListener() {
        @Override
        public void onWZCameraPreviewStarted(WZCamera activeCamera, WZSize previewSize, int frameRate) {/* no-op */}

        @Override
        public void onWZCameraPreviewStopped(int frameRate) {/* no-op */}

        @Override
        public void onWZCameraPreviewError(WZCamera camera, WZError error) {/* no-op */}
    };

}
