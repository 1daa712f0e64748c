package us.ixbebex.util.widget.widget.behavior;

import android.view.View;

import us.ixbebex.util.widget.model.properties.SelectableInputPropertiesModel;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * A SelectableInput is an input widget that may select between different actions.  It may
 * also select the action to navigate to after the current screen is complete (resultAction).
 *
 * This is different from the default action and the result action.  It is
 * only a selected action and it will override the default action.
 *
 * @param <T></T>
 * @param <U></U>
 * @param <V></V>
 * @param <W></W>
 */
public abstract class _SelectableInputWidget<T extends _AppPropertiesModel, U extends SelectableInputPropertiesModel, V extends View, W>
        extends _InputWidget<T,U,V,W>
        implements _ActionWidget {
    /**
     * Only stored here; nothing in this class reads it when computing actions.
     */
    private boolean mChoiceAffectsNavigation;

    public _SelectableInputWidget(T appProperties, U widgetProperties, V view) {
        super(appProperties, widgetProperties, view);
    }

    @Override
    public String getAction() {
        // A selected action takes precedence; with nothing selected, the default action from the
        // properties is used.
        return getSelectedAction() != null ? getSelectedAction() : getWidgetProperties().getDefaultAction();
    }

    @Override
    public String getResultAction() {
        // The result action always comes from the properties and is unaffected by the selection.
        return getWidgetProperties().getResultAction();
    }

    /**
     * Set to true to have the selected action apply to the navigation to the screen defined by
     * result action
     */
    public boolean getChoiceAffectsNavigation() {
        return mChoiceAffectsNavigation;
    }

    public void setChoiceAffectsNavigation(boolean affectsNavigation) {
        mChoiceAffectsNavigation = affectsNavigation;
    }

    /**
     * Return the selected action for the widget ... if anything is selected.
     * @return
     */
    protected abstract String getSelectedAction();
}
