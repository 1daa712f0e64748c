/*
 * Plays a notification's video. The notification is rebuilt from the launching intent,
 * S3DownloadItemTask downloads its file from S3 into a fixed file in the app's files directory,
 * and the VideoView is pointed at that file. Play and pause swap the big play button with the
 * pause container. While the video plays, videoStateChecker reposts itself on the handler to move
 * the seek bar and elapsed time. Once the player is prepared, the seek bar takes the video length
 * as its maximum and lets the user scrub. The temporary file is deleted when the screen is
 * destroyed.
 */
package us.ixbebex.selmenex.shared.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.aclu.mobile.justice.mo.R;

import us.ixbebex.selmenex.shared.aws.AwsCertificateForCognito;
import us.ixbebex.selmenex.shared.aws.S3;
import us.ixbebex.selmenex.shared.enums.PushNotificationType;
import us.ixbebex.selmenex.shared.model.Notification;

public class VideoPlayer extends Activity {

    protected VideoView videoView;
    protected View playButton;
    protected View pauseContainer;
    private Notification notification;
    protected Handler handler = new Handler();
    protected SeekBar seekbar;
    protected TextView videoDuration;
    protected TextView videoLength;
    protected ViewGroup videoPreviewArt;
    /**
     * One fixed name, so each download overwrites the same file, and onDestroy knows which file to
     * delete.
     */
    private static final String TEMP_FILENAME = "TEMP_FILENAME";
    S3DownloadItemTask s3DownloadItemTask;
    /**
     * Set from the download result; while it is false, each resume starts a new download and
     * cancels one still running.
     */
    boolean assetIsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        notification = new Notification(getIntent());
        handler = new Handler();
        setupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a failed download this stays false, so the next resume tries again.
        if (!assetIsLoaded) {
            if (s3DownloadItemTask != null) {
                s3DownloadItemTask.cancel(true);
            }
            s3DownloadItemTask = new S3DownloadItemTask();
            s3DownloadItemTask.execute();
        }
    }

    private void setupLayout() {
        videoView = (VideoView) findViewById(R.id.video_preview_video);
        playButton = findViewById(R.id.video_preview_play_big);
        pauseContainer = findViewById(R.id.video_preview_pause_container);
        videoDuration = (TextView) findViewById(R.id.video_preview_duration);
        videoLength = (TextView) findViewById(R.id.video_preview_length);
        seekbar = (SeekBar) findViewById(R.id.video_preview_seekbar);
        // The seek bar stays disabled, with a max of 0, until onPrepared knows the duration.
        seekbar.setEnabled(false);
        seekbar.setProgress(0);
        seekbar.setMax(0);
        ( (TextView) findViewById(R.id.preview_message)).setText(notification.getMessage());
        new BrandingDelegateDefault(this).loadAppLogo();
        videoPreviewArt = (ViewGroup) findViewById(R.id.video_preview_art);

        setupVideoControl();

    }

    private void setupVideoControl() {
        showPlayButton();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlayButton();
                // Completion also cancels any pending position update so the bar stops where the
                // video ended.
                handler.removeCallbacks(videoStateChecker);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                seekbar.setMax(mp.getDuration());
                videoLength.setText(formatVideoTime(mp.getDuration()));
                videoDuration.setText("0:00");
                // Seeks to the bar's current progress, which is 0 for a fresh video, so playback
                // starts where the bar shows.
                videoView.seekTo(seekbar.getProgress());
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    private boolean touching = false;
                    private boolean wasPlaying = false;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only drags move the video; progress set by videoStateChecker arrives
                        // while touching is false, so it never feeds back into seekTo.
                        if (touching) {
                            videoView.seekTo(progress);
                            videoDuration.setText(formatVideoTime(videoView.getCurrentPosition()));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        touching = true;
                        // Remembers whether the video was playing so release can restore it;
                        // pausing also stops position updates during the drag.
                        wasPlaying = videoView.isPlaying();
                        pause();
                        handler.removeCallbacks(videoStateChecker);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        touching = false;
                        // Seeks again on release so the video lands on the bar's final position.
                        videoView.seekTo(seekBar.getProgress());
                        videoDuration.setText(formatVideoTime(videoView.getCurrentPosition()));
                        if (wasPlaying) {
                            play();
                        } else {
                            pause();
                        }
                    }
                });
                seekbar.setEnabled(true);
            }
        });

        showPlayButton();
    }

    private void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
        pauseContainer.setVisibility(View.GONE);
    }

    private void showPauseButton() {
        playButton.setVisibility(View.GONE);
        pauseContainer.setVisibility(View.VISIBLE);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.video_preview_play_big) {
            play();
        } else if(v.getId() == R.id.video_preview_pause_container) {
            pause();
        }
    }

    protected void pause() {
        videoView.pause();
        showPlayButton();

        handler.removeCallbacks(videoStateChecker);
    }

    protected void play() {

        // Only VIDEO notifications hide the preview art; for other types it stays over the view.
        if (notification.getType() == PushNotificationType.VIDEO) {
            videoPreviewArt.setVisibility(View.GONE);
        }

        videoView.start();
        showPauseButton();

        // Starts the position update loop at once; it keeps itself going through postDelayed.
        handler.post(videoStateChecker);
    }

    /**
     * Every 20 ms while playing, it copies the position into the seek bar and time text. It stops
     * rescheduling itself once isPlaying is false, such as after a pause or the end.
     */
    protected Runnable videoStateChecker = new Runnable() {
        public void run() {
            if (videoView.isPlaying()) {
                seekbar.setProgress(videoView.getCurrentPosition());
                videoDuration.setText(formatVideoTime(videoView.getCurrentPosition()));
                handler.postDelayed(this, 20);
            }
        }
    };

    /**
     * Formats milliseconds as minutes:seconds, dropping leftover milliseconds: 125500 gives 125 s,
     * so "2:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    public static String formatVideoTime(int millis) {
        int seconds = millis / 1000;
        return (seconds / 60) + ":" + pad(seconds % 60);
    }

    /**
     * Values below 10 get a leading zero, for example 5 gives "05".
     */
    public static String pad(int value) {

        if (value < 10) {
            return "0" + value;
        }

        return String.valueOf(value);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running is cancelled and its dialog closed with this window.
        if (s3DownloadItemTask != null) {
            s3DownloadItemTask.cancel(true);
            // pd is created in onPreExecute, which execute runs on the calling thread, so any task
            // started in onResume already has its dialog.
            s3DownloadItemTask.pd.dismiss();
        }
        // Deleted whether or not the download finished; delete's false result for a missing file
        // is ignored.
        File file = new File(this.getApplication().getFilesDir() + "/" + TEMP_FILENAME);
        file.delete();
    }

    public static void startMe(Context context, Notification notification) {
        context.startActivity(getIntent(context, notification));
    }

    public static Intent getIntent(Context context, Notification notification) {
        Intent intent = new Intent(context, VideoPlayer.class);
        // The notification is stored in the intent's extras here and rebuilt from that intent in
        // onCreate.
        notification.loadIntoBundle(intent);
        return intent;
    }


    public class S3DownloadItemTask extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(VideoPlayer.this, null, "Please wait", false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Ensure that the AWS credentials are set up
            AwsCertificateForCognito.getInstance().setup();
            // Runs off the main thread. Credentials are set up before the S3 download, and its
            // boolean result becomes assetIsLoaded.
            return S3.downloadFile(VideoPlayer.this, "us.ixbebex.mobile.justice.notification.assets",
                    notification.getFilename(), TEMP_FILENAME);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            assetIsLoaded = result;
            // The view is pointed at the temporary file whatever the result; only assetIsLoaded
            // records a failure.
            videoView.setVideoPath(VideoPlayer.this.getApplication().getFilesDir() + "/" + TEMP_FILENAME);
            pd.dismiss();
        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the dialog is closed here instead.
            pd.dismiss();
        }
    }
}
