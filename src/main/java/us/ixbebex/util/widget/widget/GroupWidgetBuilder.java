/*
 * Builds group widgets. The constructor gives the parent builder the widget_group layout, and
 * getGroupLayoutId names the container inside it. buildWidget wraps that container and the child
 * widgets it is handed in a GroupWidget.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public class GroupWidgetBuilder<T extends _AppPropertiesModel> extends _GroupWidgetBuilder<T, GroupProperties, GroupWidget<T>> {

    public GroupWidgetBuilder() {
        super(R.layout.widget_group);
    }

    @Override
    protected int getGroupLayoutId() {
        return R.id.widget_group_linear_layout;
    }

    @Override
    public String getType() {
        return WidgetType.group.name();
    }

    @Override
    public Class<GroupProperties> getWidgetPropertiesClass() {
        return GroupProperties.class;
    }

    @Override
    protected _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(T appPropertiesModel, GroupProperties widgetProperties, ViewGroup view, List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> subWidgets) {
        // The cast requires the container named by getGroupLayoutId to be a LinearLayout; any
        // other view type throws ClassCastException here.
        return new GroupWidget<>(appPropertiesModel, widgetProperties, (LinearLayout) view, subWidgets);
    }
}
