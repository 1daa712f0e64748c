/*
 * Base for builders of container widgets. _WidgetBuilder inflates the group layout, the child
 * widgets listed in GroupProperties are built into an inner ViewGroup, and the subclass then
 * assembles the group widget from the outer view and the built children.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public abstract class _GroupWidgetBuilder<T extends _AppPropertiesModel, U extends GroupProperties, V extends _Widget> extends _WidgetBuilder<T, U, V> {

    public _GroupWidgetBuilder(int defaultLayoutId) {
        super(defaultLayoutId);
    }

    protected abstract _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(T appProperties, GroupProperties groupProperties, ViewGroup view, List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> widgets);

    public _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidgets(T appProperties, GroupProperties groupProperties, ViewGroup view, BuildWidgetInfo<T> buildWidgetInfo) {
        // The inner container is looked up by getGroupLayoutId within the inflated group view. The
        // outer view, not this container, is what goes to buildWidget.
        ViewGroup groupLayout = view.findViewById(getGroupLayoutId());
        List widgets = buildWidgetInfo.getWidgetUtil().buildAndAddWidgets(groupProperties.getWidgets(), groupLayout, buildWidgetInfo);
        return buildWidget(appProperties, groupProperties, view, widgets);
    }

    protected abstract int getGroupLayoutId();
}
