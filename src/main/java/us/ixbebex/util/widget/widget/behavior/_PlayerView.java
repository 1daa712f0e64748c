package us.ixbebex.util.widget.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import us.ixbebex.util.widget.widget._WidgetView;

/**
 * View for a widget with a playing state; the constructors only pass through to the base view.
 */
public abstract class _PlayerView extends _WidgetView {

    public _PlayerView(View view) {
        super(view);
    }

    public _PlayerView(Context context) {
        super(context);
    }

    public _PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public _PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public _PlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Use this call to have the implementation set the state of playing to
     * true or false
     * @param isPlaying
     */
    public abstract void setPlaying(boolean isPlaying);

    /**
     * Use this call to query if this widget is in the playing state
     * @return
     */
    public abstract boolean isPlaying();
}
