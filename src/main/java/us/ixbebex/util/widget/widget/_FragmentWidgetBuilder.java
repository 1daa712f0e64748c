/*
 * Base for builders whose widgets are made without a layout inflated by _WidgetBuilder, so its
 * buildWidget receives no View. _WidgetBuilder.buildWidget falls through to this class for any
 * builder that is neither a group builder nor a view builder.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public abstract class _FragmentWidgetBuilder<T extends _AppPropertiesModel, U extends _WidgetPropertiesModel, V extends _Widget> extends _WidgetBuilder<T, U, V> {

    public _FragmentWidgetBuilder(int defaultLayoutId) {
        super(defaultLayoutId);
    }

    public abstract _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(T appProperties, U widgetProperties, BuildWidgetInfo<T> buildWidgetInfo);
}
