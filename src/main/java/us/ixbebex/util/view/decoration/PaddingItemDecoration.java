package us.ixbebex.util.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads every item by the given amounts on its left and right, and top and bottom.
 */
public class PaddingItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontal;
    private int mVertical;

    public PaddingItemDecoration(int horizontal, int vertical) {
        mHorizontal = horizontal;
        mVertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their offset, so the gap doubles, e.g. vertical 8 gives 16 px
        // between rows.
        outRect.set(mHorizontal, mVertical, mHorizontal, mVertical);
    }
}
