/*
 * Yes/no input widget over ChoiceProperties, with Boolean values and a plain View, built by
 * YesNoRadioWidgetBuilder. Every getter returns null, and every setter and setupActionPerformer
 * leaves the widget unchanged, so no value or action is read from its view.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;

import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._SelectableInputWidget;

public class YesNoRadioWidget<T extends _AppPropertiesModel> extends _SelectableInputWidget<T, ChoiceProperties, View, Boolean>  {
    public YesNoRadioWidget(T appProperties, ChoiceProperties widgetProperties, View view) {
        super(appProperties, widgetProperties, view);
    }

    @Override
    public void setupActionPerformer(_ActionWidget.ActionPerformer actionPerformer) {

    }

    @Override
    public Boolean getValue() {
        return null;
    }

    @Override
    public String getValueAsString() {

        return null;
    }

    @Override
    public void setValueFromString(String value) {

    }

    @Override
    public void setValue(Boolean value) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    protected String getSelectedAction() {
        return null;
    }
}
