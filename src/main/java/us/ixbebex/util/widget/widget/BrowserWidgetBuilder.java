/*
 * Builds the browser widget type from widget_browser and reads only the url from its
 * PlayerProperties. The web view starts loading as soon as the widget is built. The widget it
 * returns differs from a plain _Widget only in reporting that it does not scroll.
 */
package us.ixbebex.util.widget.widget;

import android.view.View;
import android.webkit.WebView;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.R;
import us.ixbebex.util.widget.enums.WidgetType;
import us.ixbebex.util.widget.model.properties.PlayerProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;

/**
 * Builds a web view that loads the widget's "url"; it scrolls by itself, so the page does not.
 */
public class BrowserWidgetBuilder<T extends _AppPropertiesModel> extends _ViewWidgetBuilder<T, PlayerProperties, _Widget<T, PlayerProperties, WebView>> {

    public BrowserWidgetBuilder() {
        super(R.layout.widget_browser);
    }

    @Override
    public String getType() {
        return WidgetType.browser.name();
    }

    @Override
    public Class<PlayerProperties> getWidgetPropertiesClass() {
        return PlayerProperties.class;
    }

    @Override
    public _Widget<T, PlayerProperties, WebView> buildWidget(T appPropertiesModel, PlayerProperties widgetProperties, View view, BuildWidgetInfo<T> buildWidgetInfo) {
        // The root of widget_browser must be a WebView, or this cast throws ClassCastException.
        WebView webView = (WebView) view;
        // With no url nothing is loaded and the view stays blank.
        if (widgetProperties.getUrl() != null) {
            webView.loadUrl(widgetProperties.getUrl());
        }
        // This anonymous subclass exists only to override isScrollable.
        return new _Widget<T, PlayerProperties, WebView>(appPropertiesModel, widgetProperties, webView) {
            @Override
            public boolean isScrollable() {
                return false;
            }
        };
    }
}
