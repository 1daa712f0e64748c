/*
 * A FrameLayout that hosts one fragment: initialize inflates the container layout into this view
 * and adds the fragment into it, and getFragment returns that fragment afterwards, or null before
 * initialize.
 */
package us.ixbebex.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import us.ixbebex.utils.R;

public class FragmentView<T extends Fragment> extends FrameLayout {
    T mFragment;

    public FragmentView(Context context) {
        super(context);
    }

    public FragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FragmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initialize(T fragment, FragmentManager supportFragmentManager) {

        // Inflation has to come first so that the view with id container exists when the
        // transaction places the fragment into it.
        inflate(getContext(), R.layout.container, this);

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.container, fragment, null);
        // commit schedules the transaction rather than running it at once, so the fragment's view
        // appears on a later main-thread pass.
        transaction.commit();
        mFragment = fragment;

    }

    public T getFragment() {
        return mFragment;
    }
}
