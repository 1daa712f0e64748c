/*
 * Builds the checkbox widget type by inflating widget_checkbox and labelling it with "value". It
 * leaves the checked state as the layout defines it and hands the box to a CheckBoxWidget.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.CheckBox;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Builds a check box whose text is "value".
 */
public class CheckBoxWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, EditTextProperties, CheckBoxWidget<T>> {

    public CheckBoxWidgetBuilder() {
        super(R.layout.widget_checkbox);
    }

    @Override
    public String getType() {
        return WidgetType.checkbox.name();
    }

    @Override
    public Class<EditTextProperties> getWidgetPropertiesClass() {
        return EditTextProperties.class;
    }

    @Override
    public CheckBoxWidget<T> buildWidget(T appPropertiesModel, EditTextProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {
        // The root of widget_checkbox must be a CheckBox.
        CheckBox checkBox = (CheckBox) view;
        // Unlike the button builder, this passes a null value straight to setText, which leaves
        // the label empty.
        checkBox.setText(widgetProperties.getValue());
        // No checked state is set here, so the box starts as the layout defines it.
        return new CheckBoxWidget<>(appPropertiesModel, widgetProperties, checkBox);
    }
}
