/*
 * A Spinner that starts with nothing chosen. It appends an empty entry after the given options and
 * selects it; the closed spinner shows a hint string for that entry, and the dropdown shrinks it
 * to one pixel so only real options can be picked. For options A and B the adapter holds A, B and
 * the empty string, so positions 0 and 1 match the caller's list and position 2 is the empty
 * entry.
 */
package us.ixbebex.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import us.ixbebex.utils.R;

public class SpinnerNoDefault extends Spinner {
    public SpinnerNoDefault(Context context) {
        super(context);
    }

    public SpinnerNoDefault(Context context, int mode) {
        super(context, mode);
    }

    public SpinnerNoDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerNoDefault(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpinnerNoDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpinnerNoDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    public SpinnerNoDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

    /**
     * Created by initialize; updateWithAndNotify uses it, so initialize must run first.
     */
    private ArrayAdapter<String> mSpinnerArrayAdapter;
    /**
     * Uses the platform's simple spinner item and dropdown layouts.
     */
    public void initialize(List<String> options){
        this.initialize(options, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item);
    }


    public void initialize(List<String> options, int itemResouce, int dropdownViewResource) {

        List<String> list = createWithEmpty(options);

        mSpinnerArrayAdapter = new ArrayAdapter<String>(getContext(), itemResouce, list) {

            /* the empty placeholder shows the hint instead of a value */
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Only the empty entry has its text cleared and the hint set; other positions keep
                // the adapter's text.
                final View v = super.getView(position, convertView, parent);
                if (isEmptyPosition(position)) {
                    ((TextView) v.findViewById(android.R.id.text1)).setText(null);
                    final String hint = parent.getContext()
                            .getString(R.string.spinner_no_default_hint);
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(hint);
                }
                return v;
            }


            public int getCount() {
                return super.getCount();
            }

            // Compared by identity, this marker picks out views that were shrunk for the empty
            // entry.
            Object doNotRecycle = new Object();

            /* the empty placeholder is hidden in the dropdown by setting its height to 1 */
            public View getDropDownView(int position,
                                        View convertView,
                                        @NonNull ViewGroup parent) {
                /* never reuse the shrunken placeholder view for a regular item */
                if (convertView != null && convertView.getTag() == doNotRecycle) {
                    convertView = null;
                }

                View v = super.getDropDownView(position, convertView, parent);
                /* hide empty default value */
                if (isEmptyPosition(position)) {
                    // The layout params of the view are changed in place, so the tag is what keeps
                    // this one-pixel height off later regular items.
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = 1;
                    v.setLayoutParams(params);
                    v.setTag(doNotRecycle);
                }
                return v;
            }

            // The empty entry is the last item because createWithEmpty appends it; with three
            // items that is position 2.
            private boolean isEmptyPosition(int position) {
                return position == getCount() - 1;
            }
        };

        mSpinnerArrayAdapter.setDropDownViewResource(dropdownViewResource);

        this.setAdapter(mSpinnerArrayAdapter);
        this.setNoValue();
    }

    public void updateWithAndNotify(List<String> newList){


        // Clears and refills the same adapter, so the adapter set on the spinner stays the same
        // object.
        mSpinnerArrayAdapter.clear();
        mSpinnerArrayAdapter.addAll(createWithEmpty(newList));

        // Selecting the empty entry again means a choice made in the old list does not carry over
        // to the new one.
        this.setNoValue();
        mSpinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the options so the caller's list stays unchanged; the list must not be null.
     */
    private List<String> createWithEmpty(List<String> options) {
        final List<String> list = new ArrayList<>(options);
        list.add("");
        return list;
    }

    public void setNoValue() {
        /* the hidden default one has n-1 position */
        super.setSelection(getCount() - 1);
    }
}
