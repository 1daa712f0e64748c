package us.ixbebex.util.widget.model.properties;

/**
 * The sign widget's action and result action, as any selectable input takes them.
 */
public class SignProperties extends SelectableInputPropertiesModel
{
}
