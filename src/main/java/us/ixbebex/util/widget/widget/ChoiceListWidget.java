/*
 * Shows the choices from ChoiceProperties as RadioButtons inside a RadioGroup, and
 * notifyChoicesChanged rebuilds them. The checked button and its choice are matched by child
 * index, so the i-th child must stand for the i-th choice. getValue, setValue and
 * getSelectedAction all rely on that pairing. Each button's listener reads the stored performer
 * when it is clicked, so setupActionPerformer may run after the buttons exist.
 */
package us.ixbebex.util.widget.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._ChoiceInputWidget;

/**
 * Radio buttons in choice order; the value is the checked choice's value, null when none is
 * checked. Only a tap fires the action, not a restored value.
 */
public class ChoiceListWidget<T extends _AppPropertiesModel> extends _ChoiceInputWidget<T, RadioGroup, String> {
    /**
     * Stays null until setupActionPerformer is called, and taps before then fire nothing.
     */
    private _ActionWidget.ActionPerformer mActionPerformer;

    public ChoiceListWidget(T appPropertiesModel, ChoiceProperties choiceProperties, RadioGroup radioGroup) {
        super(appPropertiesModel, choiceProperties, radioGroup);
        // Any orientation other than HORIZONTAL, null included, gives a vertical list.
        radioGroup.setOrientation(choiceProperties.getOrientation() == ChoiceProperties.Orientation.HORIZONTAL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Builds the buttons at once, so the group holds one button per choice as soon as the
        // widget exists.
        notifyChoicesChanged();
    }

    @Override
    protected void notifyChoicesChanged() {
        // Removing the old buttons first keeps child index equal to choice index, and it also
        // drops any checked state.
        getView().removeAllViews();
        // With null choices the group stays empty and getValue returns null.
        if (getChoices() == null) {
            return;
        }
        for (final ChoiceProperties.Choice choice : getChoices()) {
            RadioButton button = new RadioButton(getView().getContext());
            button.setText(choice.getText());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionPerformer != null) {
                        // Sends the widget's shared action together with the tapped choice's own
                        // value; the choice is captured per button by the final loop variable.
                        mActionPerformer.doAction(getAction(), choice.getValue(), getResultAction());
                    }
                }
            });
            // RadioGroup gives each added button an id of its own.
            getView().addView(button);
        }
    }

    @Override
    public void setupActionPerformer(_ActionWidget.ActionPerformer actionPerformer) {
        mActionPerformer = actionPerformer;
    }

    @Override
    public String getValue() {
        ChoiceProperties.Choice choice = getCheckedChoice();
        return choice == null ? null : choice.getValue();
    }

    @Override
    public String getValueAsString() {
        return getValue();
    }

    @Override
    public void setValue(String value) {
        // Clearing first means a value that matches no choice, null included, leaves nothing
        // checked.
        getView().clearCheck();
        // If several choices share the value, each one is checked in turn, and the RadioGroup
        // keeps only the last. With values a, b, a and input a, index 0 and then index 2 is
        // checked, so index 2 ends up checked.
        for (int i = 0; getChoices() != null && i < getChoices().size(); i++) {
            if (TextUtils.equals(getChoices().get(i).getValue(), value)) {
                // RadioGroup.check takes a view id, so the choice index is turned into the id of
                // the child at that index.
                getView().check(getView().getChildAt(i).getId());
            }
        }
    }

    @Override
    public void setValueFromString(String value) {
        setValue(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each radio button is enabled or disabled on its own, and the group view itself is left
        // unchanged.
        for (int i = 0; i < getView().getChildCount(); i++) {
            getView().getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected String getSelectedAction() {
        ChoiceProperties.Choice choice = getCheckedChoice();
        return choice == null ? null : choice.getAction();
    }

    private ChoiceProperties.Choice getCheckedChoice() {
        // With nothing checked the id is -1, no child matches, indexOfChild gives -1, and the
        // result is null.
        int index = getView().indexOfChild(getView().findViewById(getView().getCheckedRadioButtonId()));
        // A non-negative index means buttons exist, and notifyChoicesChanged only adds them when
        // getChoices is non-null.
        return index < 0 ? null : getChoices().get(index);
    }
}
