package us.ixbebex.util.widget.widget.behavior;

import android.util.Log;
import android.view.View;

import java.util.List;

import us.ixbebex.util.widget.model.properties.ChoiceProperties;
import us.ixbebex.util.widget.model.properties.ChoiceProperties.Choice;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Input widget whose value is picked from a list of choices held in ChoiceProperties.
 */
public abstract class _ChoiceInputWidget<T extends _AppPropertiesModel, V extends View, W>
        extends _SelectableInputWidget<T, ChoiceProperties, V, W> {

    private List<Choice> mChoices;

    public _ChoiceInputWidget(T appProperties, ChoiceProperties
            widgetProperties, V view) {
        super(appProperties, widgetProperties, view);
        // Starts from the choices in the properties model; notifyChoicesChanged is not called
        // here, only from setChoices.
        mChoices = widgetProperties.getChoices();
    }

    /**
     * Set the avaialbe choices for this input
     * @param choices
     */
    public void setChoices(List<Choice> choices) {
        mChoices = choices;
        // Iterating before the notify call means a null list throws here and the widget is never
        // told of the change.
        for(Choice choice : choices) {
            Log.d(_ChoiceInputWidget.class.getSimpleName(), "value : " + choice.getValue());
        }
        notifyChoicesChanged();
    }

    protected List<Choice> getChoices() {
        return mChoices;
    }

    /**
     * Notify the widget implementation that the choices have changed (for example, to update a
     * picker widget
     */
    protected abstract void notifyChoicesChanged();
}
