/*
 * Base for widget builders. It keeps a layout resource, can swap it for a style-named variant,
 * reads the typed properties from a WidgetModel, and dispatches to the group, view or fragment
 * subclass hook. Callers may set a different layout with with(), and getType names the widget type
 * the builder handles.
 */
package us.ixbebex.util.widget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.ixbebex.util.widget.BuildWidgetInfo;
import us.ixbebex.util.widget.model.WidgetModel;
import us.ixbebex.util.widget.model.properties.GroupProperties;
import us.ixbebex.util.widget.model.properties._AppPropertiesModel;
import us.ixbebex.util.widget.model.properties._WidgetPropertiesModel;

public abstract class _WidgetBuilder<T extends _AppPropertiesModel, U extends _WidgetPropertiesModel, V extends _Widget> {

    private int mLayoutResId;
    /**
     * Kept apart from mLayoutResId because style variants are always named after the default
     * layout, even after with() changes the layout.
     */
    private int mDefaultLayoutResId;

    public _WidgetBuilder(int defaultLayoutId) {
        mDefaultLayoutResId = defaultLayoutId;
        with(defaultLayoutId);
    }

    public abstract String getType();

    /**
     * @param layoutResId layout used to inflate the widget
     * @return this builder
     */
    public _WidgetBuilder<T, U, V> with(int layoutResId) {
        this.mLayoutResId = layoutResId;
        return this;
    }

    /**
     * Example: a default layout named widget_yesno with style dark looks up the layout
     * widget_yesno_dark in the app's package. getIdentifier returns 0 when that layout does not
     * exist, and the layout from with() is kept. An empty or null style, null properties, or
     * overriding turned off also keep it.
     */
    protected int getLayoutResId(_WidgetPropertiesModel widgetProperties, Context context) {
        int layoutResId = mLayoutResId;

        if (getAllowJsonStyleOverriding() && widgetProperties != null) {
            // check if there is a preference
            String style = widgetProperties.getStyle();
            if (!TextUtils.isEmpty(style)) {
                Resources resources = context.getResources();
                // check if there exists a layout XML for the style json attribute
                String entryName = resources.getResourceEntryName(mDefaultLayoutResId);
                int id = resources.getIdentifier(entryName + "_" + style, "layout", context.getPackageName());
                if (id != 0) {
                    layoutResId = id;
                }
            }
        }
        return layoutResId;
    }

    public _Widget<T, ? extends _WidgetPropertiesModel, ? extends View> buildWidget(WidgetModel widgetModel, ViewGroup view, BuildWidgetInfo<T> buildWidgetInfo) {
        T appProperties = widgetModel.getAppProperties(buildWidgetInfo.getAppPropertiesClass());
        U widgetProperties = widgetModel.getWidgetProperties(getWidgetPropertiesClass());

        if (this instanceof _GroupWidgetBuilder) {
            // Inflated with the parent so its layout params apply, but not attached; adding the
            // view is left to the caller.
            ViewGroup groupViewLayout = (ViewGroup) LayoutInflater.from(view.getContext()).inflate(getLayoutResId(widgetProperties, buildWidgetInfo.getContext()), view, false);
            return ((_GroupWidgetBuilder) this).buildWidgets(appProperties, (GroupProperties) widgetProperties, groupViewLayout, buildWidgetInfo);
        } else if (this instanceof _ViewWidgetBuilder) {
            View viewLayout = LayoutInflater.from(view.getContext()).inflate(getLayoutResId(widgetProperties, buildWidgetInfo.getContext()), view, false);
            return ((_ViewWidgetBuilder) this).buildWidget(appProperties, widgetProperties, viewLayout, buildWidgetInfo);
        } else {
            // _FragmentWidgetBuilder
            return ((_FragmentWidgetBuilder) this).buildWidget(appProperties, widgetProperties, buildWidgetInfo);
        }
    }

    /**
     * Subclasses return false to ignore the style attribute.
     */
    protected boolean getAllowJsonStyleOverriding() {
        return true;
    }

    public abstract Class<U> getWidgetPropertiesClass();

}
