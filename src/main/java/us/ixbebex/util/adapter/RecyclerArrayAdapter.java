/*
 * Base RecyclerView adapter that holds a list of items of type T and leaves view holder creation
 * and binding to subclasses. The row count comes from the list. Two nested listener interfaces
 * give subclasses a shared shape for click and delete callbacks.
 */
package us.ixbebex.util.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RecyclerArrayAdapter<T, U extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<U> {

    private List<T> mItems;

    public RecyclerArrayAdapter(List<T> items) {
        setItems(items);
    }

    public void setItems(List<T> items) {
        mItems = items;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemCount() {
        return getActualItemCount();
    }

    /**
     * Returns the raw list size, with a null list counting as zero. SessionAdapter overrides
     * getItemCount to add a header row, while this method still gives the list-only count.
     */
    public int getActualItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClicked(T item);
    }
    public interface OnDeleteListener<T> {
        void onDeleteClicked(T item);
    }
}
