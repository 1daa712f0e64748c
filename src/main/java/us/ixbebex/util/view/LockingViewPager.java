/*
 * Extends ViewPager with a lock flag that both touch handlers check before passing the event to
 * the pager.
 */
package us.ixbebex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes while locked; pages still change through setCurrentItem.
 */
public class LockingViewPager extends ViewPager {
    private boolean mLocked;

    public LockingViewPager(Context context) {
        super(context);
    }

    public LockingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, returning false keeps the pager from taking touches away from its child
        // views, and the declined onTouchEvent keeps drags from scrolling.
        return !mLocked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mLocked && super.onTouchEvent(ev);
    }
}
