/*
 * Video tile view that adds a MediaController with custom hiding to its parent player view.
 * onMediaPrepared creates the controller and binds it to mPlayer unless unBindMediaPlayer has
 * cleared the binding flag; showMediaController and the bind methods then show or hide it. For
 * media that is not a video, the controller ignores hide calls unless showMediaController(false)
 * has set mIsHiding, and it takes over the back key.
 */
package us.ixbebex.util.widget.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

public class VideoPlayerTileWidgetView extends VideoPlayerWidgetView
{
    private  final String TAG = VideoPlayerTileWidgetView.class.getSimpleName();
    private MediaController mMediaController;
    /**
     * Only showMediaController sets this: true lets the overridden hide go through, and false
     * makes non-video media ignore hide again.
     */
    private boolean mIsHiding = false;
    private boolean shouldBindMediaPlayer = true;

    public VideoPlayerTileWidgetView(Context context) {
        super(context);
    }

    public VideoPlayerTileWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VideoPlayerTileWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public VideoPlayerTileWidgetView(View view) {
        super(view);

    }

    @Override
    public void onMediaPrepared(final boolean isVideoPlayer)
    {
        super.onMediaPrepared(isVideoPlayer);

        this.mMediaController = new MediaController(getContext()) {

            @Override
            public void hide() {
                Log.d(TAG,"hide called");
                // The controller's own timed hide also arrives here, so for non-video media it
                // stays on screen until asked to hide.
                if(!isVideoPlayer && !mIsHiding)
                    Log.d(TAG,"nothing called");

                else
                {
                    Log.d(TAG,"super.hide called");
                    super.hide();
                }

            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Every branch returns true, so this controller consumes each key event it
                // receives. In the non-video state only back does anything: it hides the
                // controller and forwards onBackPressed to the hosting Activity.
                if(!isVideoPlayer && !mIsHiding)
                {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    {
                        super.hide();

                        Context context=getContext();
                        if(context instanceof Activity)
                            ((Activity)context).onBackPressed();
                    }
                }
                else
                {
                    super.dispatchKeyEvent(event);
                }

                return true;
            }
        };

        if(shouldBindMediaPlayer)
        {
            mPlayer.bindMediaController(mMediaController);
        }
    }

    public void showMediaController(boolean isShowing)
    {
        Log.d(TAG,"show media controller called with : " + isShowing + ", " + mPlayer + ", " + mMediaController);
        // Until onMediaPrepared has created the controller, this call does nothing.
        if(mPlayer != null && mMediaController != null)
        {
            if(isShowing)
            {
                mIsHiding = false;
                mMediaController.show();
            }
            else
            {
                Log.d(TAG,"going to hide media controleer " + mIsHiding  + ", " + mMediaController.isShowing());
                // The flag must be set before hide, or the override would ignore the call for
                // non-video media.
                mIsHiding = true;
                mMediaController.hide();
            }
        }
    }

    public int getCurrentPosition()
    {
        return getPlayer().getCurrentPosition();
    }

    public void bindMediaPlayer()
    {
        Log.d("test-001", "bind media player called");
        shouldBindMediaPlayer = true;
        if(mMediaController != null)
        {
            mMediaController.show();
            mPlayer.bindMediaController(this.mMediaController);
        }
    }
    public void unBindMediaPlayer()
    {
        Log.d("test-001", "un bind media player called");
        shouldBindMediaPlayer = false;
        if(mMediaController != null)
        {
            // This hide goes through the override without setting mIsHiding, so for non-video
            // media it takes effect only if showMediaController(false) ran last.
            mMediaController.hide();
        }
    }
}
