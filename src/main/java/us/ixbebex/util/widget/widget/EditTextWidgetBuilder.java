/*
 * Builds an edit-text widget by applying EditTextProperties to the inflated EditText: hint, input
 * type by name, line settings and editability, in that order. The final widget then wraps the
 * configured view.
 */
package us.ixbebex.util.widget.widget;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

public class EditTextWidgetBuilder<T extends _AppPropertiesModel>
        extends _ViewWidgetBuilder<T, EditTextProperties, EditTextWidget<T>> {

    /**
     * The names must match exactly, because valueOf is case-sensitive; for example, "email" gives
     * the text class with the email variation, while "Email" throws and is ignored.
     */
    private enum InputTypeEnum {
        number(InputType.TYPE_CLASS_NUMBER),
        phone(InputType.TYPE_CLASS_PHONE),
        email(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        private int mInputType;

        InputTypeEnum(int inputType) {
            mInputType = inputType;
        }
    }

    public EditTextWidgetBuilder() {
        super(R.layout.widget_edit_text);
    }

    @Override
    public String getType() {
        return WidgetType.edit_text.name();
    }

    @Override
    public Class<EditTextProperties> getWidgetPropertiesClass() {
        return EditTextProperties.class;
    }

    @Override
    public EditTextWidget<T> buildWidget(T appPropertiesModel,
                                         EditTextProperties editTextProperties,
                                         View view,
                                         BuildWidgetInfo<T> buildWidgetInfo) {
        // The layout's root view must be an EditText, or this cast throws ClassCastException.
        EditText editText = (EditText) view;

        editText.setHint(editTextProperties.getHint());

        if (editTextProperties.getInputType() != null) {
            try {
                editText.setInputType(InputTypeEnum.valueOf(editTextProperties.getInputType()).mInputType);
            } catch (IllegalArgumentException iae) {
                // Unknown input type names keep the default input type
            }
        }

        // A null multiLine counts as false, which gives a single-line field.
        editText.setSingleLine(!(editTextProperties.getMultiLine() != null && editTextProperties.getMultiLine()));

        // Any of the numLines, minLines or maxLines settings forces multi-line, even when
        // multiLine is false; multi-line goes first, as it lifts the line limit.
        if (editTextProperties.getNumLines() != null) {
            editText.setSingleLine(false);
            editText.setLines(editTextProperties.getNumLines());
        }
        if (editTextProperties.getMinLines() != null) {
            editText.setSingleLine(false);
            editText.setMinLines(editTextProperties.getMinLines());
        }
        if (editTextProperties.getMaxLines() != null) {
            editText.setSingleLine(false);
            editText.setMaxLines(editTextProperties.getMaxLines());
        }

        // Only a non-editable setting changes the enabled state; otherwise the state from the
        // layout is kept.
        if (!editTextProperties.isEditable()) {
            editText.setEnabled(false);
        }

        return new EditTextWidget<>(appPropertiesModel, editTextProperties, editText);
    }
}
