/*
 * Wraps a Button as an action widget whose action and result action are both read from the
 * EditTextProperties it was built with. setupActionPerformer attaches a click listener that passes
 * these to the performer, so a click has no effect through this class until that call has been
 * made.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.widget.Button;

import us.ixbebex.util.widget.model.properties.EditTextProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.widget.behavior._ActionWidget;

/**
 * A button with no value of its own; a click fires the default action.
 */
public class ButtonWidget<T extends _AppPropertiesModel> extends _Widget<T, EditTextProperties, Button>
        implements _ActionWidget {

    public ButtonWidget(T appPropertiesModel, EditTextProperties widgetProperties, Button button) {
        super(appPropertiesModel, widgetProperties, button);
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
        // Each call replaces the view's previous listener, so only the most recent performer
        // receives clicks.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null performer makes the click a no-op instead of throwing.
                if (actionPerformer != null) {
                    // The action is read at click time, and the action value passed is always
                    // null.
                    actionPerformer.doAction(getAction(), null, getResultAction());
                }
            }
        });
    }
}
