package us.ixbebex.util.widget.widget.behavior;

/**
 * A widget that fires actions through the performer it is given.
 */
public interface _ActionWidget {

    String getAction();

    String getResultAction();

    void setupActionPerformer(ActionPerformer actionPerformer);

    interface ActionPerformer {
        /**
         * actionValue is null from buttons; actionPayload carries the result action.
         */
        void doAction(String actionCode, String actionValue, String actionPayload);
    }
}
