/*
 * Base for builders whose widget wraps one inflated layout. _WidgetBuilder.buildWidget inflates
 * that layout without attaching it and passes it here together with the typed properties.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public abstract class _ViewWidgetBuilder<T extends _AppPropertiesModel, U extends _WidgetPropertiesModel, V extends _Widget> extends _WidgetBuilder<T, U, V> {

    public _ViewWidgetBuilder(int defaultLayoutId) {
        super(defaultLayoutId);
    }

    public abstract _Widget<T, U, ? extends View> buildWidget(T appProperties, U widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo);
}
