/*
 * Wraps a TextView with its TextProperties and adds nothing to the base widget; TextWidgetBuilder
 * sets the text, hint and link handling before constructing it.
 */
package us.ixbebex.util.widget.widget;

import android.widget.TextView;

import us.ixbebex.util.widget.model.properties.TextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class TextWidget<T extends _AppPropertiesModel> extends _Widget<T, TextProperties, TextView> {
    public TextWidget(T appPropertiesModel, TextProperties widgetProperties, TextView view) {
        super(appPropertiesModel, widgetProperties, view);
    }

}
