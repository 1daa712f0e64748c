/*
 * Draws a row of page indicator dots, one ImageView per item, with the dot at the current position
 * filled and the rest outlined. The count and current position are plain fields, so callers must
 * notify the adapter after setting them. The width of a created dot is recorded once it has been
 * laid out.
 */
package us.ixbebex.util.journey.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import us.ixbebex.util.journey.R;

public class JourneyProgressAdapter extends RecyclerView.Adapter<JourneyProgressAdapter.JourneyProgressViewHolder> {
    private int mItemCount = 0;
    /**
     * A value of -1 matches no position, so every dot is drawn as an outline until setCurrentItem
     * is called.
     */
    private int mCurrentItem = -1;
    private int mColor;
    private int mImageViewWidth = -1;

    public JourneyProgressAdapter(int color){
        super();
        mColor = color;
    }

    @NonNull
    @Override
    public JourneyProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ImageView imageView = new ImageView(parent.getContext());
        // The width is read in a posted runnable because the view has no size until after layout.
        // Until then getImageViewWIdth returns -1.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                mImageViewWidth = imageView.getWidth();
            }
        });
        return new JourneyProgressViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull JourneyProgressViewHolder holder, int position) {
        holder.getImageView().setImageResource(position == mCurrentItem ? R.drawable.viewpager_filled :
                R.drawable.viewpager_outline);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }
    public void setItemCount(int count){
        mItemCount = count;
    }

    public void setCurrentItem(int position) {
        mCurrentItem = position;
    }

    public int getImageViewWIdth() {
        return mImageViewWidth;
    }

    static class JourneyProgressViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        JourneyProgressViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            mImageView = itemView;
        }
        ImageView getImageView(){
            return mImageView;
        }
    }
}
