/*
 * Builds the button widget type by inflating widget_button, whose root must be a Button. It sets
 * the button's label from "value" and wraps the button in a ButtonWidget that shares the same
 * properties.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.Button;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Builds a button showing "value" that fires "action" (e.g. "submit", "next", "container/x").
 */
public class ButtonWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, EditTextProperties, ButtonWidget<T>> {

    public ButtonWidgetBuilder() {
        super(R.layout.widget_button);
    }

    @Override
    public String getType() {
        return WidgetType.button.name();
    }

    @Override
    public Class<EditTextProperties> getWidgetPropertiesClass() {
        return EditTextProperties.class;
    }

    @Override
    public ButtonWidget<T> buildWidget(T appPropertiesModel, EditTextProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {
        Button button = (Button) view;
        // Without a value, the button keeps whatever text the layout gives it.
        if (widgetProperties.getValue() != null) {
            button.setText(widgetProperties.getValue());
        }
        // No click behaviour is set here; it is attached later through
        // ButtonWidget.setupActionPerformer.
        return new ButtonWidget<>(appPropertiesModel, widgetProperties, button);
    }
}
