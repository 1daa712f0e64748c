/*
 * Builds YesNoRadioWidget instances from ChoiceProperties over the widget_yes_no_radio layout by
 * default. A non-empty style can swap in a styled variant through _WidgetBuilder's lookup, and
 * getType ties this builder to the yesno_radio type name.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class YesNoRadioWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, ChoiceProperties, YesNoRadioWidget<T>> {

    public YesNoRadioWidgetBuilder() {
        super(R.layout.widget_yes_no_radio);
    }

    @Override
    public _Widget<T, ChoiceProperties, ? extends View> buildWidget(T appProperties, ChoiceProperties choiceProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {

        // The properties go only to the constructor; nothing else is applied to the view here.
        return new YesNoRadioWidget<>(appProperties, choiceProperties, view);
    }


    @Override
    public String getType() {
        return WidgetType.yesno_radio.name();
    }

    @Override
    public Class<ChoiceProperties> getWidgetPropertiesClass() {

        return ChoiceProperties.class;

    }
}
