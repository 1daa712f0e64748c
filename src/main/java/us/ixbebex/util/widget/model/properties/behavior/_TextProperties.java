package us.ixbebex.util.widget.model.properties.behavior;

/**
 * Properties of a widget that shows text.
 */
public interface _TextProperties
{
    String getText();
}
