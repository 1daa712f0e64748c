/*
 * Records video with audio to a local file named by the current incident, using MediaRecorder and
 * a CamcorderProfile from CustomSettings. onCreate configures the recorder, and surfaceCreated
 * attaches the preview, prepares it and starts recording through the handler after 500 ms.
 * shutdown, reached from Back, onPause or surface loss, stops and releases the recorder. Outside
 * test mode it then reads the file's duration, stores it and the video on the incident and syncs
 * the incident. In test mode it shows a completion notice instead. The recording flag keeps
 * preparing and stopping from running twice.
 */
package us.ixbebex.selmenex.rule.ui.video;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import us.ixbebex.selmenex.rule.R;
import us.ixbebex.selmenex.rule.common.CurrentIncident;
import us.ixbebex.selmenex.rule.services.PostIncidentTaskService;
import us.ixbebex.selmenex.shared.custom.CustomSettings;

public class VideoCaptureActivity extends VideoAbstract implements SurfaceHolder.Callback {

    /**
     * Created in initRecorder and released and set to null in shutdown.
     */
    MediaRecorder recorder;
    SurfaceHolder holder;
    /**
     * Guards surfaceCreated and shutdown, so each works once per recording.
     */
    private boolean recording = false;
    Camera camera;

    /**
     * Always false here, so initRecorder takes the audio-and-profile branch and camera stays null.
     */
    private boolean videoSoundOff = false;

    @Override
    protected boolean isRecording() {
        return recording;
    }

    @Override
    protected void stopRecordingWithSuccess() {
        shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        SurfaceView cameraView = (SurfaceView)findViewById(R.id.record_surface);
        holder = cameraView.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        TextView labelText = (TextView)findViewById(R.id.video_recording_label);
        // The label picks the test text or the normal recording text.
        labelText.setText((isInTestMode() ? R.string.video_recording_test : R.string.video_recording));

        // The recorder is configured now, but prepare waits for surfaceCreated because it needs a
        // preview surface.
        initRecorder();
    }

    // Send Empty Message to start recording
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A message starts the recorder when not yet recording; once recording, the handler
            // sends itself another empty message.
            if  (!recording)
                start();
            else
                sendEmptyMessage(0);
        }
    };

    private void start() {
        try {
            // Called after prepare has succeeded in surfaceCreated; any failure here finishes the
            // activity.
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();

        } catch (RuntimeException e) {
            Log.e("media.rec", "RuntimeException:" + e.getMessage());
            e.printStackTrace();
            finish();
        }

        recording = true;
    }

    private void showVideoInfo(int quality) {

        // QUALITY_LOW is labelled LOW and every other value HIGH in the text built below.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(quality); //please check first if the quality is supported using CamcorderProfile.hasProfile(quality)

        String info = (quality == CamcorderProfile.QUALITY_LOW ? "LOW" : "HIGH") + " : \n" +camcorderProfile.toString() + "\n" ;
        String audioBitRate = String.valueOf(camcorderProfile.audioBitRate);
        String audioChannels = String.valueOf(camcorderProfile.audioChannels);
        String audioCodec = getAudioCodec(camcorderProfile.audioCodec);
        String audioSampleRate = String.valueOf(camcorderProfile.audioSampleRate);
        String duration = String.valueOf(camcorderProfile.duration);
        String fileFormat = getFileFormat(camcorderProfile.fileFormat);
        String profileQuality = String.valueOf(camcorderProfile.quality);
        String videoBitRate = String.valueOf(camcorderProfile.videoBitRate);
        String videoCodec = getVideoCodec(camcorderProfile.videoCodec);
        String videoFrameRate = String.valueOf(camcorderProfile.videoFrameRate);
        String videoFrameWidth = String.valueOf(camcorderProfile.videoFrameWidth);
        String videoFrameHeight = String.valueOf(camcorderProfile.videoFrameHeight);

    }

    private void initRecorder() {
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CustomSettings.getVideoQuality(getApplicationContext()));
        recorder = new MediaRecorder();

        if (videoSoundOff) {
            camera = getCameraInstance();
            // The camera must be unlocked before MediaRecorder can take it over through setCamera.
            camera.unlock();
            recorder.setCamera(camera);
        }

        // MediaRecorder needs its sources set before the output format or profile.
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

        if (videoSoundOff) {
            recorder.setOutputFormat(camcorderProfile.fileFormat);
            recorder.setVideoEncoder(camcorderProfile.videoCodec);
            recorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            recorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
        }
        else {
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            // setProfile sets output format, encoders, bitrates and audio parameters in one call,
            // so it must follow both sources.
            recorder.setProfile(camcorderProfile);
        }

        // The frame size comes from the same profile as the other settings.
        recorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
        // shutdown reads the same path for the duration, or deletes it when stop fails.
        recorder.setOutputFile(CurrentIncident.getInstance().getFilename(this));
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface recreated while recording must not prepare the recorder a second time.
        if (recording)
            return;

        // The preview display has to be set before prepare.
        recorder.setPreviewDisplay(holder.getSurface());

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Recording starts 500 ms after a successful prepare, through the handler.
        handler.sendEmptyMessageDelayed(0, 500);
        return;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // surfaceDestroyed, onPause and Back can all reach shutdown; the recording guard makes
        // every call after the first return at once.
        shutdown();
    }

    private void shutdown() {
        if (!recording)
            return;

        // Cleared before stop so any call that comes back in returns early.
        recording = false;

        try {
            recorder.stop();
        } catch (final RuntimeException e) {
            // A failed stop leaves no usable video: nothing is added, synced or shown as done.
            new File(CurrentIncident.getInstance().getFilename(this)).delete();
            finish();
            return;
        } finally {
            // This finally block also runs on the catch path's return, so camera and recorder are
            // freed even when stop fails.
            if (camera != null)
                camera.release();

            recorder.release();
            recorder = null;
        }

        if (!isInTestMode()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(CurrentIncident.getInstance().getFilename(this));
            // The duration comes back as a string of milliseconds.
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int videoTimeInMilisecs = Integer.parseInt(time);
            // The length is stored first, then the video is added, and the sync sends the updated
            // incident item.
            CurrentIncident.getInstance().setVideoLength(this, videoTimeInMilisecs);
            CurrentIncident.getInstance().addVideo(this, false);

            PostIncidentTaskService.sync(CurrentIncident.getInstance().
                    toIncidentItem(this), this);

            // Only the non-test path sets a result; a test run shows a completion notice instead.
            setResult(RESULT_OK, null);
        }
        else {
            CurrentIncident.showTestVideoComplete(getApplicationContext());
        }

        // Both paths end the activity after saving or notifying.
        finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    protected void onPause(){
        super.onPause();
        shutdown();
    }

    /**
     * Opens the default camera.
     */
    public static Camera getCameraInstance() {
        Camera camera = null;

        try
        {
            camera = Camera.open();
        }
        catch (Exception e)
        {
            // Camera unavailable; null is returned
        }

        return camera;
    }

    /**
     * Maps a MediaRecorder output format constant to its name, or "unknown" for any value not
     * listed.
     */
    private String getFileFormat(int i)
    {

        String temp = "unknown";
        switch(i)
        {
            case MediaRecorder.OutputFormat.DEFAULT:
                temp = "DEFAULT";
                break;
            case MediaRecorder.OutputFormat.THREE_GPP:
                temp = "THREE_GPP";
                break;
            case MediaRecorder.OutputFormat.MPEG_4:
                temp = "MPEG_4";
                break;
            case MediaRecorder.OutputFormat.RAW_AMR:
                temp = "RAW_AMR";
                break;
        }
        return temp;
    }
    /**
     * Same mapping for video encoder constants.
     */
    private String getVideoCodec(int i)
    {

        String temp = "unknown";
        switch(i)
        {
            case MediaRecorder.VideoEncoder.DEFAULT:
                temp = "DEFAULT";
                break;
            case MediaRecorder.VideoEncoder.H263:
                temp = "H263";
                break;
            case MediaRecorder.VideoEncoder.H264:
                temp = "H264";
                break;
            case MediaRecorder.VideoEncoder.MPEG_4_SP:
                temp = "MPEG_4_SP";
                break;
        }
        return temp;
    }
    /**
     * Only DEFAULT and AMR_NB have names; every other audio encoder value gives "unknown".
     */
    private String getAudioCodec(int i)
    {

        String temp = "unknown";
        switch(i)
        {
            case MediaRecorder.AudioEncoder.DEFAULT:
                temp = "DEFAULT";
                break;
            case MediaRecorder.AudioEncoder.AMR_NB:
                temp = "AMR_NB";
                break;
        }
        return temp;
    }
}
