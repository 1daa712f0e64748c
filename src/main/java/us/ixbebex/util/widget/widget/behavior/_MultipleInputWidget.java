package us.ixbebex.util.widget.widget.behavior;

import android.view.View;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget._Widget;

/**
 * Mirrors the input widget contract but extends the widget base directly, so it is not an input
 * widget by type.
 */
public abstract class _MultipleInputWidget<T extends _AppPropertiesModel,
        U extends _WidgetPropertiesModel, V extends View, W>
        extends _Widget<T,U,V> {

    public _MultipleInputWidget(T appProperties, U widgetProperties, V view) {
        super(appProperties, widgetProperties, view);
    }

    /**
     * Set the value of the widget from an object
     */
    public abstract void setValue(W value);

    /**
     * Get the value from the widget as an object
     */
    public abstract W getValue();

    /**
     * Get the value from the widget as a string
     */
    public abstract String getValueAsString();

    /**
     * Set the value from a string
     */
    public abstract void setValueFromString(String value);

    public abstract void setEnabled(boolean enabled);
}
