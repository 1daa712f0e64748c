package us.ixbebex.util.widget.widget.behavior;

import android.view.View;

import java.util.List;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget._Widget;

/**
 * A GroupWidget wraps other widgets.  It is a view with a model.
 *
 * @param <T> - The type of the AppPropertiesModel
 * @param <U> - The type of the WidgetPropertiesModel
 * @param <V> - The type of the View for this widget
 */
public abstract class _GroupWidget<T extends _AppPropertiesModel,
                                  U extends _WidgetPropertiesModel, V extends View>
                                    extends _Widget<T,U,V> {

    /**
     * Child widgets share the app properties type T with the group but may use any widget
     * properties and view types.
     */
    private List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> mWidgets;

    public _GroupWidget(T appProperties, U widgetProperties,
                     V view, List<_Widget<T, ? extends
            _WidgetPropertiesModel, ? extends View>> widgets) {
        super(appProperties, widgetProperties, view);
        // The list is stored as given, so changes made by the caller afterwards show up through
        // getWidgets.
        mWidgets = widgets;
    }

    public List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> getWidgets() {
        return mWidgets;
    }
}
