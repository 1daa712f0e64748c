/*
 * Base FrameLayout for custom widget views. One constructor wraps an already built view as its
 * child, and the others inflate the layout the subclass names into this view. Every constructor
 * then calls bindViews so the subclass can look up its children.
 */
package us.ixbebex.util.widget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class _WidgetView extends FrameLayout {

    /**
     * Wraps an existing view: it takes that view's context, adds it as the only child and binds
     * without consulting getLayoutResId.
     */
    public _WidgetView(View view) {
        super(view.getContext());
        addView(view);
        bindViews();
    }
    public _WidgetView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public _WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public _WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public _WidgetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children exist before bindViews looks
     * them up; an id of 0 skips inflation. Both abstract methods run during construction, before
     * subclass field initializers.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (getLayoutResId() != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(getLayoutResId(), this, true);
        }
        bindViews();
    }

    /**
     * Called once in initialization to bind the views
     */
    protected abstract void bindViews();

    /**
     * Which layout should this view use in initialization
     */
    protected abstract int getLayoutResId();
}
