package us.ixbebex.util.widget.widget.behavior;

import android.view.View;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget._Widget;

/**
 * Single-value input widget; W is the value type exchanged through setValue and getValue.
 */
public abstract class _InputWidget<T extends _AppPropertiesModel,
        U extends _WidgetPropertiesModel, V extends View, W> extends _Widget<T,U,V> {


    public _InputWidget(T appProperties, U widgetProperties, V view) {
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

    /**
     * Abstract here so each implementation decides how its view reflects the enabled state.
     */
    public abstract void setEnabled(boolean enabled);



}
