/*
 * Base for every built widget, holding the app properties, widget properties and root view given
 * at construction. These stay fixed after that, as the fields are private and have no setters.
 */
package us.ixbebex.util.widget.widget;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public abstract class _Widget<T extends _AppPropertiesModel, U extends _WidgetPropertiesModel, V extends View> {

    private T mAppProperties;
    private U mWidgetProperties;
    private V mView;

    public _Widget(T appProperties, U widgetProperties, V view) {
        mAppProperties = appProperties;
        mWidgetProperties = widgetProperties;
        mView = view;
    }

    public T getAppProperties() {
        return mAppProperties;
    }

    public U getWidgetProperties() {
        return mWidgetProperties;
    }

    public V getView() {
        return mView;
    }

    /**
     * Defaults to true; subclasses may return false.
     */
    public boolean isScrollable() {
        return true;
    }

    /**
     * A linear scan that returns the first widget whose properties' name equals name, or null if
     * none matches. TextUtils.equals treats two nulls as equal, so a null name matches the first
     * unnamed widget.
     */
    public static _Widget findWidgetByName(List<_Widget> widgets, String name) {
        for (_Widget widget : widgets) {
            if (TextUtils.equals(widget.getWidgetProperties().getName(), name)) {
                return widget;
            }
        }

        return null;
    }
}
