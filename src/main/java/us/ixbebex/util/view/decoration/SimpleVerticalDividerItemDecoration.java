/*
 * Draws a filled rectangle strip under each visible RecyclerView child, spanning the parent's
 * width inside its horizontal padding. Its thickness comes from the single size value given to the
 * constructor.
 */
package us.ixbebex.util.view.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleVerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleVerticalDividerItemDecoration(int width, int color) {
        this.mDivider = createDrawable(width, color);
    }

    private static Drawable createDrawable(int width, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(color);
        // Both intrinsic dimensions are set to the given size, so getIntrinsicHeight later returns
        // it as the strip's thickness.
        gradientDrawable.setSize(width, width);
        return gradientDrawable;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

            // A child with bottom 200 and bottomMargin 8 at size 2 gets a strip from y=208 to
            // y=210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
