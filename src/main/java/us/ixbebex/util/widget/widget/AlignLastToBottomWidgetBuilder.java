/*
 * Builds a group widget from the widget_align_last_to_bottom layout and returns it as a plain
 * GroupWidget. Its only special step happens in buildWidget: before whatever is the last child of
 * the inner LinearLayout when it runs, it inserts an empty Space that takes the spare room.
 * Because of that Space, the last child ends at the far end of the layout and all earlier children
 * stay together at the start.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

/**
 * A group filling the page's height whose last child sits at the bottom: a weighted space takes
 * the room left above it.
 */
public class AlignLastToBottomWidgetBuilder<T extends _AppPropertiesModel> extends _GroupWidgetBuilder<T, GroupProperties, GroupWidget<T>> {

    public AlignLastToBottomWidgetBuilder() {
        super(R.layout.widget_align_last_to_bottom);
    }

    @Override
    protected int getGroupLayoutId() {
        // buildWidget looks up the inner layout by this id, so the children and the Space go into
        // that view rather than into the inflated root.
        return R.id.widget_align_last_to_bottom_linear_layout;
    }

    @Override
    public String getType() {
        return WidgetType.align_last_to_bottom.name();
    }

    @Override
    public Class<GroupProperties> getWidgetPropertiesClass() {
        return GroupProperties.class;
    }

    @Override
    protected _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(T appPropertiesModel, GroupProperties widgetProperties, ViewGroup view, List<_Widget<T, ? extends _WidgetPropertiesModel, ? extends View>> subWidgets) {
        ViewGroup layout = view.findViewById(getGroupLayoutId());
        // With no children there is no last child to push down, and the insert index would be -1.
        if (layout.getChildCount() > 0) {
            Space space = new Space(view.getContext());
            // Zero size with weight 1 makes the LinearLayout give the Space all leftover room
            // along its orientation.
            space.setLayoutParams(new LinearLayout.LayoutParams(0, 0, 1));
            // With three children the Space goes in at index 2, so the order becomes child0,
            // child1, Space, child2.
            layout.addView(space, layout.getChildCount() - 1);
        }
        return new GroupWidget<>(appPropertiesModel, widgetProperties, view, subWidgets);
    }
}
