/*
 * Builds YesNoWidget instances from ChoiceProperties over the widget_yesno layout by default,
 * registered under the yesno type name.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import java.util.List;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class YesNoWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, ChoiceProperties, YesNoWidget<T>> {

    public YesNoWidgetBuilder() {
        super(R.layout.widget_yesno);
    }

    @Override
    public String getType() {
        return WidgetType.yesno.name();
    }

    @Override
    public Class<ChoiceProperties> getWidgetPropertiesClass() {
        return ChoiceProperties.class;
    }

    @Override
    public YesNoWidget<T> buildWidget(T appProperties, ChoiceProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {
        // The view passed in is the layout inflated by _WidgetBuilder.buildWidget, and the widget
        // finds its two buttons there.
        YesNoWidget yesNoWidget = new YesNoWidget<>(appProperties, widgetProperties, view);
        List<ChoiceProperties.Choice> choices = widgetProperties.getChoices();
        // Without choices, the buttons keep the layout's labels and clicks report no choice
        // action.
        if (choices != null) {
            yesNoWidget.setChoices(choices);
        }
        return yesNoWidget;
    }
}
