/*
 * Wraps an EditText as a string input whose value is its current text. The default action and
 * result action come from EditTextProperties. An editor action, such as the keyboard's action key,
 * sends the text to the performer once setupActionPerformer has attached the listener.
 */
package us.ixbebex.util.widget.widget;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._InputWidget;

public class EditTextWidget<T extends _AppPropertiesModel>
        extends _InputWidget<T, EditTextProperties, EditText, String>
        implements _ActionWidget {

    /**
     * This is the log tag for the debug lines written when an editor action happens.
     */
    private final String TAG = EditTextWidget.class.getSimpleName();

    public EditTextWidget(T appPropertiesModel, EditTextProperties widgetPropertiesModel, EditText editText) {
        super(appPropertiesModel, widgetPropertiesModel, editText);
    }

    @Override
    public String getValue() {
        return getView().getText().toString();
    }

    @Override
    public String getValueAsString() {
        return getValue();
    }

    @Override
    public void setValue(String value) {
        // The literal string "null" is ignored and leaves the existing text in place.
        if (!TextUtils.equals(value, "null")) {
            getView().setText(value);
            // Moves the cursor to the end of the new text.
            getView().setSelection(getView().getText().length());
        }
    }

    @Override
    public void setValueFromString(String value) {
        setValue(value);
    }

    @Override
    public void setEnabled(boolean value) {
        getView().setEnabled(value);
    }

    @Override
    public String getAction() {
        return getWidgetProperties().getDefaultAction();
    }

    @Override
    public String getResultAction() {
        return getWidgetProperties().getResultAction();
    }

    @Override
    public void setupActionPerformer(final ActionPerformer actionPerformer) {
        getView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, v.getText().toString());
                // The event is consumed, by returning true, only when there is a performer and a
                // non-empty action; otherwise it returns false and the system handles the key as
                // usual.
                if (actionPerformer != null && !TextUtils.isEmpty(getAction())) {

                    actionPerformer.doAction(getAction(), v.getText().toString(), getResultAction());
                    Log.d(TAG, v.getText().toString());
                    return true;

                }

                return false;
            }
        });
    }
}
