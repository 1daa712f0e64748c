/*
 * Two-button yes/no input in which each button's pressed state is the stored answer, read by
 * getValue and written by setValue. Choices from ChoiceProperties, index 0 for yes and index 1 for
 * no, supply the button labels and the action each answer triggers. A click reports its answer to
 * an ActionPerformer at once and marks the clicked button pressed half a second later.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.Button;

import java.util.List;

import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._SelectableInputWidget;

public class YesNoWidget<T extends _AppPropertiesModel> extends _SelectableInputWidget<T, ChoiceProperties, View, Boolean> {
    private final String TAG = YesNoWidget.class.getSimpleName();
    /**
     * Kept as given even when it has fewer than two entries; the click handler then reports no
     * action.
     */
    private List<ChoiceProperties.Choice> mChoices;
    private Button vYes;
    private Button vNo;

    public YesNoWidget(T appProperties, ChoiceProperties widgetProperties, View view) {
        super(appProperties, widgetProperties, view);

        vYes = view.findViewById(R.id.widget_yesno_yes);
        vNo = view.findViewById(R.id.widget_yesno_no);
    }

    @Override
    public void setupActionPerformer(final _ActionWidget.ActionPerformer actionPerformer) {
        setupActionPerformer(vYes, actionPerformer);
        setupActionPerformer(vNo, actionPerformer);
    }

    /**
     * Trace: with neither button pressed the result is null; with yes pressed it is true whatever
     * no is; with only no pressed it is false.
     */
    @Override
    public Boolean getValue() {
        return vYes.isPressed() || vNo.isPressed() ? vYes.isPressed() || !vNo.isPressed() : null;
    }

    @Override
    public String getValueAsString() {
        // Yields "true", "false" or "null", and setValueFromString reads "null" back as no answer.
        return String.valueOf(getValue());
    }

    /**
     * Presses one button and releases the other; for example, false presses no and releases yes.
     * The argument is unboxed, so it must be non-null.
     */
    @Override
    public void setValue(Boolean value) {
        (value ? vYes : vNo).setPressed(true);
        (!value ? vYes : vNo).setPressed(false);
    }

    @Override
    public void setValueFromString(String value) {
        // "null", as getValueAsString gives when nothing is chosen, presses neither button. Any
        // other string than "true" (ignoring case), including null, selects no.
        if ("null".equals(value)) {
            vYes.setPressed(false);
            vNo.setPressed(false);
            return;
        }
        setValue(Boolean.parseBoolean(value));
    }

    @Override
    public void setEnabled(boolean enabled) {
        vYes.setEnabled(enabled);
        vNo.setEnabled(enabled);
    }

    @Override
    public String getSelectedAction() {
        // Expects an answer and stored choices: getValue() is unboxed, and index 0 or 1 is read
        // without a size check. A null choice entry yields a null action.
        ChoiceProperties.Choice selected = mChoices.get(getValue() ? 0 : 1);
        return selected == null ? null : selected.getAction();
    }

    public void setChoices(List<ChoiceProperties.Choice> choices) {
        mChoices = choices;
        // With fewer than two choices, the buttons keep the layout's labels. A choice with null
        // text also keeps that button's label.
        if (mChoices == null || mChoices.size() < 2) {
            return;
        }
        ChoiceProperties.Choice yes = choices.get(0);
        ChoiceProperties.Choice no = choices.get(1);
        vYes.setText(yes.getText() != null ? yes.getText() : vYes.getText());
        vNo.setText(no.getText() != null ? no.getText() : vNo.getText());
    }

    private void setupActionPerformer(final Button button, final _ActionWidget.ActionPerformer actionPerformer) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set the pressed state after the click has finished
                button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The opposite button is released in the same step, so at most one stays
                        // pressed.
                        button.setPressed(true);
                        (button == vYes ? vNo : vYes).setPressed(false);
                    }
                }, 500);
                if (actionPerformer == null) {
                    return;
                }
                // Fewer than two stored choices give no choice action. The value is this button's
                // answer, since the pressed state only changes after the delay.
                ChoiceProperties.Choice selected = mChoices == null || mChoices.size() < 2 ? null : (button == vYes ? mChoices.get(0) : mChoices.get(1));
                actionPerformer.doAction(selected == null ? null : selected.getAction(), String.valueOf(button == vYes), getResultAction());
            }
        });
    }
}
