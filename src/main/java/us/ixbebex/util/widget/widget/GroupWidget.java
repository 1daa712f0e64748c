/*
 * Represents a group over a ViewGroup that holds already-built child widgets. It hands the list to
 * the base class and keeps its own reference to return from getWidgets.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._GroupWidget;

public class GroupWidget<T extends _AppPropertiesModel> extends _GroupWidget<T, GroupProperties, ViewGroup> {

    private List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> mWidgets;

    public GroupWidget(T appPropertiesModel, GroupProperties groupProperties, ViewGroup viewGroup, List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> widgets) {
        super(appPropertiesModel, groupProperties, viewGroup, widgets);

        // This keeps the caller's list by reference, so any later change to that list shows up
        // through getWidgets.
        mWidgets = widgets;
    }

    @Override
    public List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> getWidgets() {
        return mWidgets;
    }
}
