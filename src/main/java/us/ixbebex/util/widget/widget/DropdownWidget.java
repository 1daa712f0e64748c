/*
 * Ties a SpinnerNoDefault's positions to the choices in ChoiceProperties and tracks the current
 * position in mSelectedIndex. Any index at or past the number of choices means no choice, and then
 * getValue and getSelectedAction return null. setValue finds a choice by its value and selects it.
 * Once setupActionPerformer has run, a user selection reaches onItemSelected, which sends the
 * chosen value to the performer.
 */
package us.ixbebex.util.widget.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import us.ixbebex.util.view.SpinnerNoDefault;
import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;
import us.ixbebex.util.widget.widget.behavior._ChoiceInputWidget;

public class DropdownWidget<T extends _AppPropertiesModel> extends _ChoiceInputWidget<T, SpinnerNoDefault, String>{
    /**
     * This is kept so the selection listener can reach the performer; it stays null until
     * setupActionPerformer runs.
     */
    private _ActionWidget.ActionPerformer mActionPerformer;

    /**
     * This is a spinner position; any position equal to or past the number of choices stands for
     * the spinner's empty entry.
     */
    private int mSelectedIndex = 0;

    public DropdownWidget(T appPropertiesModel,
                          ChoiceProperties choiceProperties,
                          SpinnerNoDefault spinnerNoDefault) {
        super(appPropertiesModel, choiceProperties, spinnerNoDefault);

        // Starts on the spinner's empty entry after the last choice; a later setValue or spinner
        // selection changes it.
        if (getChoices() != null) {
            mSelectedIndex = getChoices().size();
        }
    }

    @Override
    protected void notifyChoicesChanged() {
        // Labels are added in choice order, so spinner position i always matches choice i.
        List<String> choices = new ArrayList<>();
        for (ChoiceProperties.Choice choice : getChoices()) {
            choices.add(choice.getText());
        }

        getView().updateWithAndNotify(choices);
    }

    @Override
    public void setupActionPerformer(final _ActionWidget.ActionPerformer actionPerformer) {
        mActionPerformer = actionPerformer;
        // The listener is attached only here; before this call, selections made on the spinner do
        // not update mSelectedIndex.
        getView().setOnItemSelectedListener(mOnItemSelectedListener);
    }

    @Override
    public String getValue() {
        return getCurrentChoice() == null ? null : getCurrentChoice().getValue();
    }

    @Override
    public String getValueAsString() {
        return getValue();
    }

    @Override
    public void setValue(String value) {
        ChoiceProperties.Choice choice = null;
        if (getChoices() != null) {
            for (int i = 0; i < getChoices().size(); i++) {
                ChoiceProperties.Choice candidate = getChoices().get(i);
                // TextUtils.equals treats two nulls as equal; if several choices share a value,
                // the first one wins.
                if (TextUtils.equals(candidate.getValue(), value)) {
                    choice = candidate;
                    mSelectedIndex = i;
                    // The index is updated before setSelection, so when the spinner later reports
                    // position i, the listener sees no change and sends no action.
                    getView().setSelection(i);
                    break;
                }
            }
        }

        if (choice == null) {
            // With no match, mSelectedIndex takes whatever position the spinner reports after
            // setNoValue, which keeps the two in step.
            getView().setNoValue();
            mSelectedIndex = getView().getSelectedItemPosition();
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
    public String getSelectedAction() {
        return getCurrentChoice() == null ? null : getCurrentChoice().getAction();
    }

    private ChoiceProperties.Choice getCurrentChoice() {
        // For example, with three choices index 2 gives the last choice, and index 3 gives null.
        return getChoices().size() > mSelectedIndex ? getChoices().get(mSelectedIndex) : null;
    }

    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A repeated report of the current position is ignored, so reselecting, or a setValue
            // made earlier, does not fire the action again.
            if (position != mSelectedIndex) {
                mSelectedIndex = position;
                // This is true only while position is below the choice count; choosing the empty
                // entry updates the index but sends nothing.
                if (getChoices().size() >= (position + 1)) {
                    ChoiceProperties.Choice choice = getChoices().get(position);

                    if (mActionPerformer != null) {
                        // The action sent is the widget-level getAction, not the choice's own
                        // action, which getSelectedAction returns.
                        mActionPerformer.doAction(getAction(), choice.getValue(), getResultAction());
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
