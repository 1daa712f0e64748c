/*
 * Adapts a CheckBox to the typed input-widget contract with a Boolean value. The string methods go
 * through getValue and setValue, so both forms read and write the same checked state of the view.
 */
package us.ixbebex.util.widget.widget;

import android.text.TextUtils;
import android.widget.CheckBox;

import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

/**
 * Check box input; the value is exchanged as "1" (checked) or "0", which a required check counts
 * as unanswered.
 */
public class CheckBoxWidget<T extends _AppPropertiesModel> extends _InputWidget<T, EditTextProperties, CheckBox, Boolean> {

    public CheckBoxWidget(T appPropertiesModel, EditTextProperties widgetProperties, CheckBox checkBox) {
        super(appPropertiesModel, widgetProperties, checkBox);
    }

    @Override
    public Boolean getValue() {
        return getView().isChecked();
    }

    @Override
    public String getValueAsString() {
        // getValue boxes a primitive boolean and is never null, so unboxing it here cannot throw.
        return getValue() ? "1" : "0";
    }

    @Override
    public void setValue(Boolean value) {
        // The value must not be null, because it is unboxed to the primitive boolean that
        // setChecked takes.
        getView().setChecked(value);
    }

    @Override
    public void setValueFromString(String value) {
        // Only the exact text "1" checks the box; "true", "0", null or any other text unchecks it.
        setValue(TextUtils.equals(value, "1"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        getView().setEnabled(enabled);
    }
}
