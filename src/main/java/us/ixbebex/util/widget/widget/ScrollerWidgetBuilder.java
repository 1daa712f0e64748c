/*
 * Builds scroller widgets the way GroupWidgetBuilder builds groups, but with the widget_scroller
 * layout and the scroller type name. The result is still a GroupWidget with GroupProperties, so
 * the two builders differ only in layout, container id and type.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public class ScrollerWidgetBuilder<T extends _AppPropertiesModel> extends _GroupWidgetBuilder<T, GroupProperties, GroupWidget<T>> {
    public ScrollerWidgetBuilder() {
        super(R.layout.widget_scroller);
    }

    @Override
    protected int getGroupLayoutId() {
        return R.id.widget_scroller_linear_layout;
    }

    @Override
    public String getType() {
        return WidgetType.scroller.name();
    }

    @Override
    public Class<GroupProperties> getWidgetPropertiesClass() {
        return GroupProperties.class;
    }

    @Override
    protected _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(T appPropertiesModel, GroupProperties widgetProperties, ViewGroup view, List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> subWidgets) {
        // Unlike GroupWidgetBuilder, this passes the container as a plain ViewGroup with no
        // LinearLayout cast, so no type check happens at this point.
        return new GroupWidget<>(appPropertiesModel, widgetProperties, view, subWidgets);
    }
}
