package us.ixbebex.util.widget.model.properties.behavior;

/**
 * Properties that name the action a widget fires and the action to run on the journey's result.
 */
public interface _ActionProperties
{
    String getDefaultAction();

    String getResultAction();
}
