package us.ixbebex.util.journey.util;

import us.ixbebex.util.journey.model.journey.JourneyAppProperties;
import us.ixbebex.util.widget._WidgetUtil;

/**
 * The journey's widget registry: the built-in builders, to which the app may add its own.
 */
public class WidgetUtil extends _WidgetUtil<JourneyAppProperties> {
    private static WidgetUtil _widgetUtil;

    private WidgetUtil() {
        super(null);
    }

    public static WidgetUtil getInstance() {
        // Not synchronized; call this first from one thread so that only one registry exists.
        if (_widgetUtil == null) {
            _widgetUtil = new WidgetUtil();
        }
        return _widgetUtil;
    }
}
