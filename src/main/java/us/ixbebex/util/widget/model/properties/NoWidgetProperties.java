package us.ixbebex.util.widget.model.properties;

/**
 * For widgets that take nothing beyond the common properties.
 */
public class NoWidgetProperties extends _WidgetPropertiesModel
{
    /**
     * Only name, style and label are read for these widgets.
     */
    public NoWidgetProperties()
    {
        super();
    }
}
