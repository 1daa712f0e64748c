/*
 * Turns ViewPager page-change callbacks into selection, deselection, idle and scroll-away calls on
 * the adapter's fragments. It tracks the current page and whether the pager last settled idle.
 * These two values decide which fragment is told to scroll away and whether it is told twice.
 */
package us.ixbebex.util.view.util;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerOnFragmentChangeListener implements ViewPager.OnPageChangeListener {

    public interface ViewPagerFragment {
        void onViewPagerFragmentDeselected();
        void onViewPagerFragmentScrollAway();
        void onViewPagerFragmentIdle();
        void onViewPagerFragmentSelected();
    }

    private FragmentPagerAdapter mAdapter;
    /**
     * -1 means no page has been selected yet.
     */
    private int mCurrentPosition = -1;
    private boolean mIsIdle = false;

    public ViewPagerOnFragmentChangeListener(FragmentPagerAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first scroll report for page 0 before any selection is treated as selecting page 0.
        // This gives the first page its selected callback.
        if (mCurrentPosition == -1 && position == 0) {
            onPageSelected(0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mCurrentPosition != -1) {
            // When the pager was idle, no drag has already sent scroll-away, so the leaving
            // fragment gets it here before being deselected.
            if (mIsIdle) {
                getItem(mCurrentPosition).onViewPagerFragmentScrollAway();
            }
            getItem(mCurrentPosition).onViewPagerFragmentDeselected();
        }

        getItem(position).onViewPagerFragmentSelected();

        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            getItem(mCurrentPosition).onViewPagerFragmentIdle();
            mIsIdle = true;
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // Dragging clears the idle flag, so a following onPageSelected does not repeat
            // scroll-away for the same fragment.
            getItem(mCurrentPosition).onViewPagerFragmentScrollAway();
            mIsIdle = false;
        }
    }

    private ViewPagerFragment getItem(int position) {
        // Every adapter item must implement ViewPagerFragment, otherwise this cast throws
        // ClassCastException.
        return (ViewPagerFragment)mAdapter.getItem(position);
    }
}
