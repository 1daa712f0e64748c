package us.ixbebex.util.widget.model.properties;

/**
 * Base of the app's own "app" section of a widget; the app subclass adds what it needs.
 */
public abstract class _AppPropertiesModel
{
}
