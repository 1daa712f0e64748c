/*
 * Plays a video or audio URL inside an inflated widget layout, with a loading spinner and an
 * optional title, subtitle and caption. initialize picks a Player strategy. VideoPlayer drives the
 * layout's VideoView, and AudioPlayer drives the MediaPlayer subclass held in mAudioPlayer. Both
 * report readiness through the one mOnPreparedListener, which hides the spinner, sizes the video
 * container and starts playback when asked and the view is attached. bindViews must run before
 * initialize, and initialize before any playback call or a detach, because those all go through
 * mPlayer.
 */
package us.ixbebex.util.widget.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import java.io.IOException;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.widget.behavior._PlayerView;

public abstract class VideoPlayerWidgetView extends _PlayerView {

    public static final int UPDATE_PROGRESS_FREQUENCY = 10;

    /**
     * Set and cleared by the attach listener. onMediaPrepared auto-starts only while this is true,
     * so media that finishes preparing off-screen stays stopped.
     */
    protected boolean mIsAttached;
    private View v16x9;
    private ProgressBar vLoading;
    protected VideoView vVideo;
    protected TextView vTitle;
    protected TextView vSubtitle;
    protected Player mPlayer;
    private ViewGroup vVideoContainer;
    private ImageView vImage;
    protected TextView vCaption;
    /**
     * Used only by AudioPlayer and as the MediaController's player. It can be null after a video
     * detach until the next audio initialize.
     */
    private MyAudioPlayer mAudioPlayer;
    /**
     * Copied in initialize but read only when preparation completes, which can be later.
     */
    private boolean mAutoStart;

    public VideoPlayerWidgetView(View itemView) {
        super(itemView);
    }

    public VideoPlayerWidgetView(Context context) {
        super(context);
    }

    public VideoPlayerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return VideoPlayerWidgetBuilder.getDefaultLayoutResId();
    }

    @Override
    protected void bindViews() {

        // The 16:9 box, title and subtitle are null-checked by initialize, so a layout may omit
        // them; the other views are used without checks.
        v16x9 = findViewById(R.id.widget_videoplayer_16_9_box);
        vLoading = (ProgressBar) findViewById(R.id.widget_videoplayer_loading);
        vVideo = (VideoView) findViewById(R.id.widget_videoplayer_video);
        vImage = (ImageView) findViewById(R.id.widget_videoplayer_image);
        vVideoContainer = findViewById(R.id.widget_videoplayer_container);
        vTitle = (TextView) findViewById(R.id.widget_videoplayer_title);
        vSubtitle = (TextView) findViewById(R.id.widget_videoplayer_subtitle);
        vCaption = (TextView) findViewById(R.id.widget_videoplayer_caption);
        // Tints the spinner white with SRC_IN so it shows against the black video box.
        vLoading.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(vLoading.getContext(),
                        android.R.color.white), PorterDuff.Mode.SRC_IN);
        vLoading.setVisibility(View.GONE);

        setupListeners();
    }

    protected void setupListeners() {
        // One MediaPlayer per view; an AudioPlayer releases it on detach and puts a fresh one in its
        // place, a VideoPlayer releases it on detach and an audio initialize makes a new one.
        mAudioPlayer = new MyAudioPlayer();

        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mIsAttached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Hands cleanup to the current strategy: a video pauses, while audio stops and
                // releases. This dereferences mPlayer, so initialize must have run before the view
                // leaves its window.
                mPlayer.onDetached();
                mIsAttached = false;
            }
        });
    }

    public Player getMplayer() {
        return mPlayer;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        // true starts and false pauses the current strategy. Both need a prior initialize.
        if (isPlaying) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
    }


    public ImageView getImageView() {
        return vImage;
    }

    /**
     * MediaPlayer already has the start, pause, seekTo, duration, position, isPlaying and audio
     * session methods that MediaController.MediaPlayerControl asks for, so only the capability
     * queries are added. Pausing and both seek directions are allowed, and the buffer is reported
     * as always full.
     */
    private static class MyAudioPlayer extends MediaPlayer implements MediaController.MediaPlayerControl {
        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getBufferPercentage() {
            return 100;
        }
    }

    /**
     * Shared by the VideoView and the audio MediaPlayer. It ignores the MediaPlayer argument and
     * tells video from audio by the type of mPlayer when the callback fires.
     */
    MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            onMediaPrepared(mPlayer instanceof VideoPlayer);
        }
    };

    /**
     * Called once preparation finishes. For video, the container grows from 1x1 to WRAP_CONTENT so
     * the VideoView can measure itself. With autoStart set and the view attached, playback starts.
     * Otherwise a video is positioned at 1 ms without starting, and audio is left prepared.
     */
    public void onMediaPrepared(boolean isVideo) {
        if (isVideo) {
            setVideoContainerDimens(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        vLoading.setVisibility(View.GONE);
        if (mAutoStart && mIsAttached) {
            setPlaying(true);
        } else if (isVideo) {
            mPlayer.seekTo(1);
        }
    }

    /**
     * The prepared listener is set before setUrl because setUrl begins preparation, so an early
     * callback still reaches onMediaPrepared. The spinner shown here is hidden by that callback
     * or, for audio, by a data-source IOException. A null caption leaves the caption view as it
     * was. Returns this for chaining.
     */
    public VideoPlayerWidgetView initialize(String url, String title, String subtitle, final boolean isVideo, final boolean autoStart, String caption) {
        mAutoStart = autoStart;
        vLoading.setVisibility(View.VISIBLE);
        vVideo.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (caption != null) {
            vCaption.setVisibility(View.VISIBLE);
            vCaption.setText(caption);
        }
        if (v16x9 != null) {
            v16x9.setBackgroundColor(ContextCompat.getColor(getContext(), isVideo ? android.R.color.black : android.R.color.transparent));
        }
        if (isVideo) { // keep the container tiny until the video is prepared
            setVideoContainerDimens(1, 1);
        }
        if (vTitle != null) {
            vTitle.setText(title);
        }
        if (vSubtitle != null) {
            vSubtitle.setText(subtitle);
        }

        if (isVideo) {
            mPlayer = new VideoPlayer();
            vVideo.setOnPreparedListener(mOnPreparedListener);
        } else {
            mPlayer = new AudioPlayer();
            // A VideoPlayer detach releases and nulls mAudioPlayer, so audio played after a video
            // needs a fresh instance.
            if (mAudioPlayer == null) {
                mAudioPlayer = new MyAudioPlayer();
            }
            mAudioPlayer.setOnPreparedListener(mOnPreparedListener);
        }
        mPlayer.setUrl(url);

        return this;
    }

    /**
     * Edits the container's current LayoutParams in place and sets them back, which makes the
     * container request a new layout. The container must already have LayoutParams from its
     * parent.
     */
    private void setVideoContainerDimens(int width, int height) {
        ViewGroup.LayoutParams lp = vVideoContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        vVideoContainer.setLayoutParams(lp);
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public VideoView getVideoView() {
        return vVideo;
    }

    private class VideoPlayer implements Player {

        @Override
        public void bindMediaController(MediaController mc) {
            vVideo.setMediaController(mc);
        }

        @Override
        public void unbindMediaController(MediaController mc) {
            vVideo.setMediaController(null);
        }

        @Override
        public void pause() {
            vVideo.pause();
        }

        @Override
        public void start() {
            vVideo.start();
        }

        @Override
        public boolean isPlaying() {
            return vVideo != null && vVideo.isPlaying();
        }

        @Override
        public void setUrl(String url) {

            // setVideoURI makes the VideoView start preparing the media, which later fires
            // mOnPreparedListener.
            Uri uri = Uri.parse(url);
            vVideo.setVideoURI(uri);
            vVideo.requestFocus();
        }

        @Override
        public int getCurrentPosition() {
            return vVideo.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return vVideo.getDuration();
        }

        @Override
        public void seekTo(int msec) {
            vVideo.seekTo(msec);
        }

        /**
         * Video is only paused on detach, so it can resume; the unused audio player is released.
         */
        @Override
        public void onDetached() {
            if (isPlaying()) {
                pause();
            }
            if (mAudioPlayer != null) {
                mAudioPlayer.release();
                mAudioPlayer = null;
            }
        }
    }

    /**
     * Strategy that hides whether a VideoView or a MediaPlayer plays the media. The widget reaches
     * playback only through these methods on mPlayer.
     */
    protected interface Player {

        /**
         * Adds this media control to controller and initializes it's parameters
         */
        void bindMediaController(MediaController mc);

        void unbindMediaController(MediaController mc);

        /**
         * Pause the video from playing
         */
        void pause();

        /**
         * Starts the video
         */
        void start();

        boolean isPlaying();

        /**
         * Binds the video url to the audio/video object that is playing
         */
        void setUrl(String url);

        int getCurrentPosition();

        int getDuration();

        void seekTo(int msec);

        void onDetached();
    }

    /**
     * Drives the shared MediaPlayer; onDetached releases it and makes a new one.
     */
    public class AudioPlayer implements Player {

        @Override
        public void bindMediaController(MediaController mc) {
            // The controller drives mAudioPlayer directly and is anchored to this widget. show(0)
            // means no timeout, so the controller stays visible until hide is called.
            mc.setMediaPlayer(mAudioPlayer);
            mc.setAnchorView(VideoPlayerWidgetView.this);
            mc.setEnabled(true);
            mc.show(0);
        }

        @Override
        public void unbindMediaController(MediaController mc) {
            try {
                // Re-anchoring to a new, unattached View moves the controller off this widget. A
                // NullPointerException raised while doing so is swallowed.
                mc.setAnchorView(new View(mc.getContext()));
            } catch (NullPointerException ignored) {

            }
        }

        @Override
        public void pause() {
            mAudioPlayer.pause();
        }

        @Override
        public void start() {
            mAudioPlayer.start();
        }

        @Override
        public boolean isPlaying() {
            return mAudioPlayer.isPlaying();
        }

        @Override
        public void setUrl(String url) {
            // On an IOException onPrepared never fires, so the spinner is hidden here.
            try {
                mAudioPlayer.setDataSource(url);
                mAudioPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                vLoading.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCurrentPosition() {
            return mAudioPlayer.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return mAudioPlayer.getDuration();
        }

        @Override
        public void seekTo(int msec) {
            mAudioPlayer.seekTo(msec);
        }


        @Override
        public void onDetached() {
            // Stop then release frees the native player. A new MyAudioPlayer takes its place, with
            // no data source or prepared listener until the next initialize.
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = new MyAudioPlayer();
        }
    }

}
