/*
 * Streams camera video and AAC audio over RTSP with libstreaming. onCreate hooks up the surface
 * and passes createStream a runnable that builds the Session and RtspClient in initRtspClient.
 * Because that setup may finish before or after onResume, the isResumed flag decides who starts
 * the stream. initRtspClient starts it at once when the activity is resumed; otherwise the next
 * onResume does. onPause stops the stream and the preview, and onDestroy releases client and
 * session.
 */
package us.ixbebex.selmenex.rule.ui.video;

import android.os.Bundle;
import android.view.SurfaceHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtsp.RtspClient;
import net.majorkernelpanic.streaming.video.VideoQuality;

import us.ixbebex.selmenex.rule.R;

public class LibStreamingActivity extends VideoStreamAbstract {

    private Session mSession;
    private RtspClient mClient;
    private SurfaceView mSurfaceView;
    /**
     * True between onResume and onPause.
     */
    private boolean isResumed;

    @Override
    protected boolean isRecording() {
        return mClient != null && mClient.isStreaming();
    }

    @Override
    protected void stopRecordingWithSuccess() {
        // The stream is not stopped here directly; finishing takes the activity through onPause,
        // which calls stopStreaming.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSurfaceView = (SurfaceView)findViewById(R.id.libstreaming_surface);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);

        // mSession and mClient stay null until this runnable runs initRtspClient.
        createStream(new Runnable() {
            @Override
            public void run() {
                initRtspClient();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // mSession is assigned before mClient in initRtspClient, so a non-null session means both
        // were created.
        if (mSession != null) {
            mClient.release();
            mSession.release();
        }

        mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // If setup has not finished, mClient is null and starting is left to initRtspClient
        // through isResumed.
        if (mClient != null)
            startStreaming();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopStreaming does nothing when the client is null or idle, so pausing before setup has
        // finished is fine.
        stopStreaming();
        isResumed = false;
    }

    SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceCreated(SurfaceHolder holder) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {}
    };

    RtspClient.Callback mRtspCallback = new RtspClient.Callback() {
        @Override
        public void onRtspUpdate(int message, Exception exception) {
            // Only connection failures and wrong credentials are reported; every other update
            // message is ignored.
            if (message == RtspClient.ERROR_CONNECTION_FAILED || message == RtspClient.ERROR_WRONG_CREDENTIALS) {
                handleError(exception);
            }
        }
    };

    Session.Callback mSessionCallback = new Session.Callback() {
        @Override
        public void onBitrateUpdate(long bitrate) {}

        @Override
        public void onSessionError(int reason, int streamType, Exception e) {
            // Session errors that carry no exception are dropped.
            if (e != null) {
                handleError(e);
            }
        }

        @Override
        public void onPreviewStarted() {}

        @Override
        public void onSessionConfigured() {}

        @Override
        public void onSessionStarted() {}

        @Override
        public void onSessionStopped() {}
    };

    /**
     * Builds the session on the shared SessionBuilder instance, binds it to a new RtspClient and
     * points the client at the server.
     */
    private void initRtspClient() {
        // Configures the SessionBuilder
        mSession = SessionBuilder.getInstance()
                .setContext(getApplicationContext())
                .setAudioEncoder(SessionBuilder.AUDIO_AAC)
                .setVideoEncoder(SessionBuilder.VIDEO_H264)
                .setVideoQuality(new VideoQuality(640, 480, 20, 500000))
                .setSurfaceView(mSurfaceView)
                .setPreviewOrientation(0)
                .setCallback(mSessionCallback)
                .build();

        // Configures the RTSP client
        mClient = new RtspClient();
        mClient.setSession(mSession);
        mClient.setCallback(mRtspCallback);

        mSurfaceView.setAspectRatioMode(SurfaceView.ASPECT_RATIO_PREVIEW);

        String ip, port, path;

        // Split the stream URI into host, port and path
        Pattern uri = Pattern.compile("rtsp://(.+):(\\d+)/(.+)");
        Matcher m = uri.matcher("rtsp://203.0.113.10:1935/selmenex_application/" + mIncidentId);
        m.find();
        ip = m.group(1);
        port = m.group(2);
        path = m.group(3);

        mClient.setCredentials("stream_user", "YOUR_STREAM_PASSWORD");
        // The port string holds only the digits matched by \d+, so parseInt gets a plain number.
        mClient.setServerAddress(ip, Integer.parseInt(port));
        mClient.setStreamPath("/" + path);

        // Start now only if the activity is resumed; otherwise the next onResume starts it.
        if (isResumed) {
            startStreaming();
        }
    }

    protected void stopStreaming() {
        if (mClient != null && mClient.isStreaming()) {
            // The stream is stopped before its preview.
            mClient.stopStream();
            mSession.stopPreview();
        }
    }

    private void startStreaming() {
        // Callers reach this only after mClient and mSession are set; the preview starts before
        // the stream.
        if (!mClient.isStreaming()) {
            mSession.startPreview();
            mClient.startStream();
        }
    }
}
