package us.ixbebex.selmenex.shared.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.wowza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.wowza.gocoder.sdk.api.configuration.WZMediaConfig;
import com.wowza.gocoder.sdk.api.devices.WZAudioDevice;
import com.wowza.gocoder.sdk.api.devices.WZCameraView;
import com.wowza.gocoder.sdk.api.errors.WZStreamingError;
import com.wowza.gocoder.sdk.api.status.WZStatus;
import com.wowza.gocoder.sdk.api.status.WZStatusCallback;

import org.aclu.mobile.justice.mo.R;

/**
 * Sets up a camera preview and toggles an RTMP broadcast through the GoCoder SDK with the button.
 */
public class Test_Wowza_Activity extends AppCompatActivity implements WZStatusCallback, View.OnClickListener {


    // Permissions request code
    private static final int PERMISSIONS_REQUEST_CODE    = 0x1;

    // Android view to display the GoCoder SDK camera preview and Android camera controls
    private WZCameraView goCoderCameraView;

    // Top-level GoCoder API interface
    private WowzaGoCoder goCoder;

    // Audio input abstraction interface
    private WZAudioDevice goCoderAudioDevice;

    // Broadcaster interface for GoCoder SDK
    private WZBroadcast goCoderBroadcaster;

    // Broadcast configuration settings
    private WZBroadcastConfig goCoderBroadcastConfig;

    /**
     * Starts true so a click before onResume is not blocked; onResume then sets the real value.
     */
    private boolean mPermissionsGranted = true;
    private String[] mRequiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test__wowza_);

        // Initialize the Wowza Android SDK
        this.goCoder = WowzaGoCoder.init(this.getApplicationContext(), "GOCODER_LICENSE_KEY");

        // On init failure the activity returns early, leaving the camera, broadcaster and config
        // null, so onClick would throw.
        if (this.goCoder == null) {
            // If initialization failed, retrieve the last error and display it
            Toast.makeText(this, "GoCoder SDK error: " + WowzaGoCoder.getLastError().getErrorDescription(), Toast.LENGTH_LONG).show();
            return;
        }

        // Initialize the GoCoder SDK camera view
        this.goCoderCameraView = (WZCameraView)findViewById(R.id.camera_preview);

        // Create an audio device instance for capturing and broadcasting audio
        this.goCoderAudioDevice = new WZAudioDevice();

        // Create a broadcaster instance
        this.goCoderBroadcaster = new WZBroadcast();

        // Create a configuration instance for the broadcaster
        this.goCoderBroadcastConfig = new WZBroadcastConfig(WZMediaConfig.FRAME_SIZE_1920x1080);
        // Port 1935 is the usual RTMP port; host, application and stream name together form the
        // publish target.
        this.goCoderBroadcastConfig.setHostAddress("203.0.113.10");
        this.goCoderBroadcastConfig.setPortNumber(1935);
        this.goCoderBroadcastConfig.setApplicationName("selmenex_application");
        this.goCoderBroadcastConfig.setStreamName("meraStream");
        this.goCoderBroadcastConfig.setUsername("STREAM_USERNAME");
        this.goCoderBroadcastConfig.setPassword("STREAM_PASSWORD");

        // The camera view and audio device are the video and audio sources for the broadcast.
        this.goCoderBroadcastConfig.setVideoBroadcaster(this.goCoderCameraView);
        this.goCoderBroadcastConfig.setAudioBroadcaster(this.goCoderAudioDevice);

        Button broadcastBtn = (Button)findViewById(R.id.broadcast_button);
        broadcastBtn.setOnClickListener(this);



    }

    // Enable Android's sticky immersive full-screen mode
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Reapplied on every focus change because these flags are cleared when the system bars are
        // shown again.
        if (decorView != null)
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Permissions checks and requests are only required for Android 6.0 (API 23) and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check whether the permissions required by the GoCoder SDK have been granted
            mPermissionsGranted = hasPermissions(this, mRequiredPermissions);

            // If permissions have not been granted, request them
            if (!mPermissionsGranted)
                ActivityCompat.requestPermissions(this, mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
        } else {
            // If a lower API-level OS in which permissions are always granted, assume permissions are granted
            mPermissionsGranted = true;
        }

        // If the permission have been granted (dynamically or automatically)
        if (mPermissionsGranted) {
            // Start the camera preview display
            if (this.goCoderCameraView != null) {
                // A paused preview is resumed rather than started again, which would restart the
                // camera session.
                if (this.goCoderCameraView.isPreviewPaused())
                    this.goCoderCameraView.onResume();
                else
                    this.goCoderCameraView.startPreview();
            }
        }
    }

    // The preview is paused while the screen is away; onResume resumes it.
    @Override
    protected void onPause() {
        super.onPause();
        if (this.goCoderCameraView != null)
            this.goCoderCameraView.onPause();
    }

    // A broadcast still running ends with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.goCoderBroadcaster != null && this.goCoderBroadcaster.getStatus().isRunning())
            this.goCoderBroadcaster.endBroadcast(this);
    }

    /**
     * The result only updates the flag; the preview does not start until the next onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Assume granted unless a result below says otherwise
        mPermissionsGranted = true;

        // Results for other request codes leave the flag true.
        switch (requestCode) {
            // If the request code matches the code sent in onResume
            case PERMISSIONS_REQUEST_CODE: {
                // One denied permission is enough to block broadcasting; an empty result array, as
                // when the request is cancelled, counts as granted.
                for (int grantResult : grantResults) {
                    // If any permission was not granted
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        // Disable the GoCoder UI controls
                        mPermissionsGranted = false;
                    }
                }
                break;
            }
        }
    }


    // Utility method for checking permissions at runtime
    private static boolean hasPermissions(Context context, String[] permissions) {
        // Returns false on the first missing permission, and true for an empty list.
        for (String permission : permissions)
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @Override
    public void onWZStatus(WZStatus goCoderStatus) {
        // A successful status transition has been reported by the GoCoder SDK
        final StringBuffer statusMessage = new StringBuffer("Broadcast status: ");

        // States outside 0 to 4 produce no toast.
        switch (goCoderStatus.getState()) {
            case 1:
                statusMessage.append("Broadcast initialization");
                break;

            case 2:
                statusMessage.append("Ready to begin streaming");
                break;

            case 3:
                statusMessage.append("Streaming is active");
                break;

            case 4:
                statusMessage.append("Broadcast shutting down");
                break;

            // 0 is the stopped state; it reaches this callback after a broadcast ends.
            case 0:
                statusMessage.append("The broadcast is stopped");
                break;

            // Return before posting, so unknown states are silently ignored.
            default:
                return;
        }

        // Display the status message using the U/I thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Test_Wowza_Activity.this, statusMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onWZError(final WZStatus goCoderStatus) {
        // If an error is reported by the GoCoder SDK, display a message
        // containing the error details using the U/I thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Test_Wowza_Activity.this, "Streaming error: " + goCoderStatus.getLastError().getErrorDescription(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ensure the minimum set of permissions have been granted before
        // attempting to begin a broadcast
        if (!mPermissionsGranted) return;

        // Ensure the GoCoder SDK indicates that the broadcast configuration
        // is valid before attempting to begin a broadcast
        WZStreamingError configValidationError = this.goCoderBroadcastConfig.validateForBroadcast();

        // An invalid config is reported and neither start nor stop is tried.
        if (configValidationError != null) {
            Toast.makeText(this, configValidationError.getErrorDescription(), Toast.LENGTH_LONG).show();
        } else if (this.goCoderBroadcaster.getStatus().isRunning()) {
            // Stop the broadcast that is currently running
            this.goCoderBroadcaster.endBroadcast(this);
        } else {
            // Start streaming
            this.goCoderBroadcaster.startBroadcast(this.goCoderBroadcastConfig, this);
        }


    }
}
